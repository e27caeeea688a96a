/*
 * Processes the backend's login reply. On HTTP 200 with numeric status 1, it builds a capitalized
 * full name for a welcome toast and parses the data object into a Person with Gson. It then writes
 * that person's session fields through LoginViewModel's shared preference editor and hands the
 * person to a DispatchRunnable on the view model's executor. Other 200 replies map known server
 * messages to localized toasts, and after any 200 reply the email and password fields are cleared.
 * Non-200 codes and network failures only show a toast describing the problem.
 */
package app.viewmodel;

import android.widget.EditText;
import android.widget.Toast;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.MainActivity;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.Person;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import tasks.DispatchRunnable;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import timber.log.Timber;

/**
 * Callback used after a login to the backend. This is where we check whether the credentials are
 * correct or not. If the credentials are valid the user settings are saved to the device.
 * */
public class LoginCallback implements Callback<JsonObject> {

    public final LoginViewModel loginViewModel;
    public final EditText emailInput;
    public final EditText passwordInput;

    public LoginCallback(LoginViewModel loginViewModel, EditText email, EditText password) {
        this.loginViewModel = loginViewModel;
        emailInput = email;
        passwordInput = password;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> r) {
        int statusCode = r.code();

        if (statusCode == 200) {
            JsonObject jsonresponse = r.body();
            // Matches only a numeric 1, because toString() gives the JSON text and a string "1"
            // would include quotes.
            if (jsonresponse.get("status").toString().equals("1")) {
                JsonObject dataObject = jsonresponse.get("data").getAsJsonObject();
                // Names are lowercased and trimmed before capitalizeWords. For example, "  de LA
                // cruz " becomes "de la cruz" and then "De La Cruz".
                String firstName = LoginViewModel.capitalizeWords(loginViewModel, dataObject.get("First_FirstName").getAsString().toLowerCase().trim());
                String lastName = LoginViewModel.capitalizeWords(loginViewModel, dataObject.get("First_LastName").getAsString().toLowerCase().trim());
                String fullName = firstName + " " + lastName;
                String welcome;
                // A genero of 1 fills the welcome string's suffix with "o"; any other value,
                // including 0 or 2, uses "a".
                if (dataObject.get("genero").getAsInt() == 1) {
                    welcome = MyApplication.appContext.getString(R.string.lbl_welcome_magentrack, "o", fullName);
                } else {
                    welcome = MyApplication.appContext.getString(R.string.lbl_welcome_magentrack, "a", fullName);
                }
                MainActivity.cachedUuid = fullName;
                LoginViewModel.showToast(loginViewModel, welcome, Toast.LENGTH_SHORT);

                // Save person data to shared preferences and hand the person to the background task
                Object parsedPerson = new Gson().fromJson(dataObject, Person.class);
                Person person = (Person) parsedPerson;
                // The gender preference stores the localized label text rather than the number: 1
                // maps to the male label and every other value to the female label.
                if (person.getGender() == 1) {
                    loginViewModel.editor.putString("pref_currentPersonGender",
                            MyApplication.appContext.getString(R.string.lbl_act_user_settings_gender_m));
                } else {
                    loginViewModel.editor.putString("pref_currentPersonGender",
                            MyApplication.appContext.getString(R.string.lbl_act_user_settings_gender_f));
                }
                loginViewModel.editor.putBoolean("pref_currentPersonSessionOn", true);
                loginViewModel.editor.putString("pref_currentPersonUUID", person.getUUID());
                loginViewModel.editor.putString("pref_currentPersonDocumentId", person.getDocumentId());
                Date birthday = person.getBirthDate();
                // The birthday is written as yyyy-MM-dd in the device's default time zone, since
                // no zone is set on this formatter.
                loginViewModel.editor.putString("pref_currentPersonBirthday", new SimpleDateFormat("yyyy-MM-dd").format(birthday));
                loginViewModel.editor.putInt("pref_currentPersonAutoMeasurementGroupId", person.getMeasurementGroupId());
                loginViewModel.editor.putString("pref_currentPersonToken", person.getToken());
                // apply() updates the in-memory preferences at once and writes them to disk in the
                // background, so any reader of these preferences, including work started next,
                // already sees the new values.
                loginViewModel.editor.apply();
                loginViewModel.executor.execute(new DispatchRunnable(loginViewModel, person, 1));
            } else if (jsonresponse.get("mensaje").getAsString().equals("No se identifico un paciente con los datos suministrados")) {
                Toast.makeText(MyApplication.appContext, R.string.user_not_found, Toast.LENGTH_LONG).show();
            } else if (jsonresponse.get("mensaje").getAsString().equals("Credenciales de paciente incorrectas")) {
                Toast.makeText(MyApplication.appContext, R.string.wrong_data, Toast.LENGTH_LONG).show();
            } else {
                LoginViewModel.showToast(loginViewModel, jsonresponse.get("mensaje").getAsString(), Toast.LENGTH_LONG);
            }

            // Both inputs are cleared after every 200 reply, successful or not, so after a failed
            // attempt the user must retype both fields.
            emailInput.setText("");
            passwordInput.setText("");

        } else {
            String statusMessage;

            // Maps the status to a localized description that is inserted, together with the code,
            // into the final message. For example, 401 gives the unauthorized text, and a code not
            // listed, such as 429, gets the unknown text.
            switch (statusCode) {
                case 201: statusMessage = MyApplication.appContext.getString(R.string.msg_server_code_created); break;
                case 204: statusMessage = MyApplication.appContext.getString(R.string.msg_server_code_no_content); break;
                case 304: statusMessage = MyApplication.appContext.getString(R.string.msg_server_code_not_modified); break;
                case 400: statusMessage = MyApplication.appContext.getString(R.string.msg_server_code_bad_request); break;
                case 401: statusMessage = MyApplication.appContext.getString(R.string.msg_server_code_unauthorized); break;
                case 403: statusMessage = MyApplication.appContext.getString(R.string.msg_server_code_forbidden); break;
                case 404: statusMessage = MyApplication.appContext.getString(R.string.msg_server_code_not_found); break;
                case 409: statusMessage = MyApplication.appContext.getString(R.string.msg_server_code_conflict); break;
                case 500: statusMessage = MyApplication.appContext.getString(R.string.msg_server_code_internal_server_error); break;
                case 501: statusMessage = MyApplication.appContext.getString(R.string.msg_server_code_not_implemented); break;
                case 502: statusMessage = MyApplication.appContext.getString(R.string.msg_server_code_bad_gateway); break;
                case 503: statusMessage = MyApplication.appContext.getString(R.string.msg_server_code_service_unavailable); break;
                case 504: statusMessage = MyApplication.appContext.getString(R.string.msg_server_code_gateway_timeout); break;
                default: statusMessage = MyApplication.appContext.getString(R.string.msg_server_code_unknown);
            }

            String message = MyApplication.appContext.getString(R.string.msg_communication_with_server_not_successful, statusCode, statusMessage);
            Toast.makeText(MyApplication.appContext, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        Timber.e(t, "Retrofit call failed. %s.", call.request().toString());
        String na = MyApplication.appContext.getString(R.string.lbl_not_available);
        // Falls back to the not-available label when the throwable carries no message, so the
        // toast shows that label instead of null.
        String call_message = t.getMessage() != null ? t.getMessage() : na;

        String message = MyApplication.appContext.getString(R.string.msg_communication_with_server_not_successful_info, call_message);
        LoginViewModel.showToast(loginViewModel, message, Toast.LENGTH_LONG);
    }
}
