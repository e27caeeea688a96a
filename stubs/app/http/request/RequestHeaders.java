package app.http.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Stand-in for the Huawei location SDK's request headers (not served here), under the name the code uses: the fixed headers
 * of an ApiRequest and its extra ones, carried in a Parcel with the request.
 */
public class RequestHeaders implements Parcelable {
    public static final Creator<RequestHeaders> CREATOR = new Creator<RequestHeaders>() {
        @Override
        public RequestHeaders createFromParcel(Parcel in) {
            RequestHeaders headers = new RequestHeaders();
            headers.contentType = in.readString();
            headers.requestId = in.readString();
            headers.sdkVersion = in.readString();
            headers.cpInfo = in.readString();
            headers.extraHeaders = (HashMap<String, String>) in.readSerializable();
            return headers;
        }

        @Override
        public RequestHeaders[] newArray(int size) {
            return new RequestHeaders[size];
        }
    };

    public String contentType;
    public String requestId;
    public String sdkVersion;
    public String cpInfo;
    public HashMap<String, String> extraHeaders;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contentType);
        dest.writeString(requestId);
        dest.writeString(sdkVersion);
        dest.writeString(cpInfo);
        dest.writeSerializable(extraHeaders);
    }
}
