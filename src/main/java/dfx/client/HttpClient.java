/*
 * Runs JSON POST requests on AsyncTask background threads and reports failures through one static
 * Callback. post wraps the parameters, the bearer token and the current callback in a PostTask and
 * passes the URL to execute. doInBackground sends the map as a JSON object and reads the reply.
 * For non-200 replies it calls the callback with the service's error Code and the HTTP status; for
 * exceptions it sends a fixed code and status. A 200 body is returned and reaches onPostExecute on
 * the main thread.
 */
package dfx.client;

import android.os.AsyncTask;

import app.helpers.AppLogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {
    public static HttpClient instance;
    /**
     * Set by ApiService's instance initializer. It is read only when post creates a task, so
     * changing it later does not affect tasks already created.
     */
    public static Callback listener;

    public interface Callback {
        void onComplete(int requestToken, String errorCode, int status);
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * token is stored in PostTask's url field and becomes the bearer value, while the real address
     * travels as the execute argument. A null or empty token sends no Authorization header.
     */
    public void post(int requestToken, String url, Map<String, String> params, String token) {
        PostTask postTask = new PostTask(requestToken, params, token, listener);
        postTask.execute(url);
    }

    /**
     * Each line is appended with '\n', so "{}" comes back as "{}\n". An IOException mid-read is
     * logged and the text read so far is returned.
     */
    public static String readStream(InputStream inputStream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder response = new StringBuilder();
        String bufferToReceive;
        try {
            while ((bufferToReceive = reader.readLine()) != null) {
                response.append(bufferToReceive).append('\n');
            }
        } catch (IOException e) {
            AppLogUtil.logErrorThrowable(e);
        }
        return response.toString();
    }

    public static class PostTask extends AsyncTask<String, Void, String> {

        public String url;
        public Map<String, String> params;
        public Callback listener;
        public int requestToken;

        public PostTask(int requestToken, Map<String, String> params, String url, Callback listener) {
            this.url = url;
            this.requestToken = requestToken;
            this.params = params;
            this.listener = listener;
        }

        @Override
        public String doInBackground(String... strings) {
            String result = null;
            Map<String, String> pairs = params;
            String url = this.url;

            HttpURLConnection urlConnection = null;
            int responseCode = 0;
            String error = null;

            // With anything but exactly one argument, no request is made and null is returned.
            if (strings.length == 1) {
                Callback listener = this.listener;
                try {
                    String spec = strings[0];
                    AppLogUtil.logDebugTagged("anu_HttpClient", "    Performing POST: " + spec);
                    URL url1 = new URL(spec);
                    urlConnection = (HttpURLConnection) url1.openConnection();
                    urlConnection.setRequestMethod("POST");
                    // Connect timeout is 10 s and read timeout 20 s. A chunk length of 0 selects
                    // the default chunk size, so the body length need not be known up front.
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.setReadTimeout(20000);
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    urlConnection.setChunkedStreamingMode(0);

                    if (!(url == null || url.isEmpty())) {
                        AppLogUtil.logDebugTagged("anu_HttpClient", "    with authorization: Bearer ***");
                        urlConnection.setRequestProperty("Authorization", "Bearer " + url);
                    }

                    // With null params no body is written.
                    if (pairs != null) {
                        Gson jsonMapper = new Gson();
                        // Gson writes the map as a JSON object, such as
                        // {"StudyID":"s1","SDKID":"k1"}.
                        String json = jsonMapper.toJson(pairs, HashMap.class);

                        // only the keys are logged, the values may hold a license key
                        AppLogUtil.logDebugTagged("anu_HttpClient", "    with param: " + pairs.keySet());

                        DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                        wr.write(json.getBytes("UTF-8"));
                        wr.flush();
                        wr.close();
                    }

                    AppLogUtil.logDebugTagged("anu_HttpClient", "    Before urlConnection.getResponseCode()");
                    responseCode = urlConnection.getResponseCode();

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        AppLogUtil.logDebugTagged("anu_HttpClient", "    After urlConnection.getResponseCode(): " + responseCode);
                        InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                        result = readStream(in);
                    } else {

                        // The error body is read as a JSON object with a Code string. If parsing
                        // fails, error stays null and the callback still fires with the status.
                        BufferedInputStream err = new BufferedInputStream(urlConnection.getErrorStream());
                        try {
                            JSONObject errorJson = new JSONObject(readStream(err));
                            error = errorJson.getString("Code");
                        } catch (JSONException e) {
                            AppLogUtil.logErrorThrowable(e);
                        }

                        if (listener != null) {
                            // This runs on the background thread, and result stays null, so
                            // onPostExecute does nothing for this request.
                            listener.onComplete(requestToken, error, responseCode);
                        }
                        AppLogUtil.logDebugTagged("anu_HttpClient", "    Response code: " + responseCode + " Error: " + error);
                    }
                } catch (MalformedURLException e) {
                    // MalformedURLException is an IOException, so it must be caught first; it is
                    // reported as status 500. Other I/O failures, timeouts included, report 505,
                    // and both use IO_EXCEPTION as the code.
                    AppLogUtil.logErrorThrowable(e);
                    AppLogUtil.logDebugTagged("anu_HttpClient", "Malformed URL Exception: " + e);
                    if (listener != null) {
                        listener.onComplete(requestToken, "IO_EXCEPTION", 500);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        AppLogUtil.logErrorTagged("anu_HttpClient", "IO Exception: " + e + "token " + requestToken);
                        listener.onComplete(requestToken, "IO_EXCEPTION", 505);
                    }
                } finally {
                    if (urlConnection != null) {
                        // The connection is released on every path, success or failure.
                        urlConnection.disconnect();
                    }
                }
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the main thread. result is non-null only after a 200 reply, and nothing is
            // delivered when the task has no callback.
            if (listener != null && result != null) {
                if (ApiService.getInstance().apiListener != null) {
                    ApiService.getInstance().apiListener.onError(requestToken, result);
                }
            }
        }
    }

}
