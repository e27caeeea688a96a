/*
 * Turns the outcome of a Retrofit call that returns a JSON object into a toast. On HTTP 200 the
 * body's mensaje text is shown through the ToastViewModel with the view's context. Any other code
 * is mapped to a string resource and shown as a long toast through the application context. A
 * transport failure is logged with Timber and its message shown. The view is used only on the 200
 * path.
 */
package app.viewmodel;

import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.app.MyApplication;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

public class ServerResponseCallback
        implements Callback<JsonObject> {

    public final ToastViewModel viewModel;
    public final View view;

    public ServerResponseCallback(ToastViewModel viewModel, View view) {
        this.viewModel = viewModel;
        this.view = view;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // Retrofit calls onResponse for every HTTP reply, including error codes, so non-success
        // statuses arrive here rather than in onFailure.
        int statusCode = response.code();
        if (statusCode == 200) {
            // The body must contain status and mensaje members, because Gson's get returns null
            // for a missing member and the chained calls below dereference it.
            JsonObject jsonObject = response.body();
            // toString gives the JSON text of status, so a numeric 1 matches "1", while a JSON
            // string "1" renders with quotes and goes to a later branch; every branch shows
            // mensaje as a short toast.
            if (jsonObject.get("status").toString().equals("1")) {
                viewModel.show(view.getContext(), jsonObject.get("mensaje").getAsString(), Toast.LENGTH_SHORT);
            } else if (jsonObject.get("status").toString().equals("2")) {
                viewModel.show(view.getContext(), jsonObject.get("mensaje").getAsString(), Toast.LENGTH_SHORT);
            } else {
                viewModel.show(view.getContext(), jsonObject.get("mensaje").getAsString(), Toast.LENGTH_SHORT);
            }
        } else {

            // map the HTTP status code to a readable message
            int msgStatusCode;
            // Any code not listed, for example 418, falls to msg_server_code_unknown.
            switch (statusCode) {
                case 201:
                    msgStatusCode = R.string.msg_server_code_created;
                    break;
                case 204:
                    msgStatusCode = R.string.msg_server_code_no_content;
                    break;
                case 304:
                    msgStatusCode = R.string.msg_server_code_not_modified;
                    break;
                case 400:
                    msgStatusCode = R.string.msg_server_code_bad_request;
                    break;
                case 401:
                    msgStatusCode = R.string.msg_server_code_unauthorized;
                    break;
                case 403:
                    msgStatusCode = R.string.msg_server_code_forbidden;
                    break;
                case 404:
                    msgStatusCode = R.string.msg_server_code_not_found;
                    break;
                case 409:
                    msgStatusCode = R.string.msg_server_code_conflict;
                    break;
                case 500:
                    msgStatusCode = R.string.msg_server_code_internal_server_error;
                    break;
                case 501:
                    msgStatusCode = R.string.msg_server_code_not_implemented;
                    break;
                case 502:
                    msgStatusCode = R.string.msg_server_code_bad_gateway;
                    break;
                case 503:
                    msgStatusCode = R.string.msg_server_code_service_unavailable;
                    break;
                case 504:
                    msgStatusCode = R.string.msg_server_code_gateway_timeout;
                    break;
                default:
                    msgStatusCode = R.string.msg_server_code_unknown;
                    break;
            }

            // The application context is used here, so this path does not depend on the view's
            // context.
            String codeTypeString = MyApplication.appContext.getString(msgStatusCode);
            // The format takes the numeric code and then the resolved label; for a 404 that is 404
            // and the not-found text.
            String msg = MyApplication.appContext.getString(R.string.msg_communication_with_server_not_successful, statusCode, codeTypeString);
            Toast.makeText(MyApplication.appContext, msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable ex) {

        // call.request() adds the failed request's description to the log line.
        Timber.e(ex, "Retrofit call failed. %s.", call.request().toString());

        // The lbl_not_available text is the fallback because Throwable.getMessage can return null.
        String exceptionMsg = MyApplication.appContext.getString(R.string.lbl_not_available);
        if (ex.getMessage() != null) {
            exceptionMsg = ex.getMessage();
        }
        String msg = MyApplication.appContext.getString(R.string.msg_communication_with_server_not_successful_info, exceptionMsg);
        Toast.makeText(MyApplication.appContext, msg, Toast.LENGTH_LONG).show();
    }
}
