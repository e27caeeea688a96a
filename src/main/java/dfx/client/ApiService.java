/*
 * Builds JSON POST bodies for the license and study-config endpoints and sends them through the
 * shared HttpClient, each tagged with a request token. The instance initializer installs
 * HttpClient's static callback, which relays failure reports to whatever ApiListener is set on
 * this object. PostTask takes that callback when post runs, so an ApiService must exist before any
 * post whose failures should reach it.
 */
package dfx.client;

import app.core.AppUtils;

import java.util.HashMap;

public class ApiService {

    public ApiListener apiListener;
    public static ApiService instance;

    public static ApiService getInstance() {
        if (instance == null) {
            instance = new ApiService();
        }
        return instance;
    }

    public void registerLicense(String appName, String version, String licenseKey) {

        HashMap<String, String> param = new HashMap<>();
        param.put("Key", licenseKey);
        param.put("DeviceTypeID", "ANDROID_PHONE");
        param.put("Name", appName);
        param.put("Identifier", "DFXCLIENT");
        param.put("Version", version);
        // The token 705 comes back in every callback for this request, which is how listeners tell
        // it from the config fetch (806); a null token means no Authorization header.
        HttpClient.getInstance().post(705,
                AppUtils.apiUrl + "/organizations/licenses", param, null);

    }


    public void fetchStudyConfig(String accessToken, String studyId, String sdkID) {

        HashMap<String, String> param = new HashMap<>();
        param.put("StudyID", studyId);
        param.put("SDKID", sdkID);
        HttpClient.getInstance().post(806,
                AppUtils.apiUrl + "/studies/sdkconfig/hash", param, accessToken);
    }

    public interface ApiListener {
        void onData(String data, int requestToken);

        default void onProgress(String result, int progress, int requestToken) {

        }

        void onError(int requestToken, String data);
    }

    {
        // makes sure the shared HTTP client exists before its callback is set
        HttpClient.getInstance();
        // HttpClient calls this from its background thread for non-200 replies and for exceptions.
        // The request token is passed along, and nothing happens while apiListener is null.
        HttpClient.listener = new HttpClient.Callback() {
            @Override
            public void onComplete(int requestToken, String errorCode, int status) {
                if (apiListener != null) {
                    apiListener.onData(errorCode, requestToken);
                    apiListener.onProgress(errorCode, status, requestToken);
                }
            }
        };

    }
}
