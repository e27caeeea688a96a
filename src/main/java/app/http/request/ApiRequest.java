/*
 * Carries one HTTP API call (method, caller package name, URL, raw body bytes, headers and a tag)
 * across Android Parcel boundaries, and turns its headers into an OkHttp Headers.Builder.
 * Instances come from Builder.build, which defaults the method to POST and fills a missing package
 * name, or from CREATOR when a Parcel is read back. writeToParcel and the Parcel constructor must
 * handle the fields in the same order. toRequestBuilder merges the fixed header fields with any
 * extra headers and keeps only pairs whose key and value are both non-empty.
 */
package app.http.request;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.helpers.PacketDecoder;

import okhttp3.Headers;

import java.util.HashMap;
import java.util.Objects;

/**
 * API 调用请求 <b>ApiRequest</b>.
 */
public class ApiRequest implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor, so the fields come back in the order
     * writeToParcel wrote them.
     */
    public static final Creator<ApiRequest> CREATOR = new Creator<ApiRequest>() {
        /**
         * 从parcel中序列化获取
         *
         * @param in parcel
         * @return new ApiRequest
         */
        @Override
        public ApiRequest createFromParcel(Parcel in) {
            return new ApiRequest(in);
        }

        /**
         * new array
         *
         * @param size int
         * @return new array
         */
        @Override
        public ApiRequest[] newArray(int size) {
            return new ApiRequest[size];
        }
    };

    public String method;

    public String packageName;

    public String url;

    public byte[] body;

    public RequestHeaders headers;

    public String requestTag;

    public ApiRequest(Builder builder) {
        this.packageName = builder.packageName;
        this.headers = builder.headers;
        this.body = builder.body;
        this.method = builder.method;
        this.requestTag = builder.requestTag;
        this.url = builder.url;
    }

    /**
     * 内部类builder
     */
    public static final class Builder {
        public String packageName;
        public byte[] body;
        public RequestHeaders headers;
        public String requestTag;
        /**
         * Stays POST unless the caller assigns this field before build.
         */
        public String method = "POST";
        public String url;

        /**
         * Builder构造函数.
         *
         * @param url str
         */
        public Builder(String url) {
            this.url = url;
        }

        /**
         * 构建ApiRequest
         *
         * @return ApiRequest
         */
        public ApiRequest build() {
            // Only packageName gets a fallback; url, body, headers and requestTag are copied as
            // they are and may be null.
            if (TextUtils.isEmpty(this.packageName)) {
                this.packageName = PacketDecoder.getPackageName("com.huawei.hms.location");
            }

            return new ApiRequest(this);
        }

    }

    /**
     * ApiRequest 构造函数, 序列化parcel.
     *
     * @param in parcel
     */
    public ApiRequest(Parcel in) {
        // The read order method, packageName, url, body, headers, requestTag must match
        // writeToParcel exactly; one mismatch shifts every later field.
        this.method = in.readString();
        this.packageName = in.readString();
        this.url = in.readString();
        this.body = in.createByteArray();
        this.headers = in.readParcelable(RequestHeaders.class.getClassLoader());
        this.requestTag = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel 序列化方法
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.method);
        dest.writeString(this.packageName);
        dest.writeString(this.url);
        dest.writeByteArray(this.body);
        dest.writeParcelable(this.headers, 0);
        dest.writeString(this.requestTag);
    }

    /**
     * ApiRequest头部转换成http的header方法
     *
     * @return header builder, holding only entries with non-empty key and value
     */
    public Headers.Builder toRequestBuilder() {
        RequestHeaders requestHeaders = this.headers;
        // Throws NullPointerException when the request was built without headers.
        Objects.requireNonNull(requestHeaders);
        HashMap<String, String> headerItem = new HashMap<>();
        headerItem.put("Content-Type", requestHeaders.contentType);
        headerItem.put("X-Request-ID", requestHeaders.requestId);
        headerItem.put("x-client-sdk-version", requestHeaders.sdkVersion);
        headerItem.put("X-CP-Info", requestHeaders.cpInfo);

        HashMap<String, String> headers = requestHeaders.extraHeaders;
        if (headers != null) {
            // Extra headers are added after the fixed keys, so an exact key match replaces the
            // fixed value; for example extraHeaders "Content-Type" to "text/plain" overrides
            // contentType. Keys are case-sensitive here, so "content-type" would add a second
            // entry instead.
            headerItem.putAll(headers);
        }

        Headers.Builder builder = new Headers.Builder();

        for (String key : headerItem.keySet()) {
            String value = headerItem.get(key);
            // Null or empty values are dropped; for example a null cpInfo means no X-CP-Info
            // header is sent. Headers are added in HashMap iteration order, not insertion order.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                builder.add(key, value);
            }
        }
        return builder;
    }
}
