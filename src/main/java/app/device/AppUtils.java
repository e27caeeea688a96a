/*
 * Collects unrelated static helpers with a few callback implementations, sharing only constant
 * fields and the INSTANCE object. One group turns text into a Base64 SHA-256 digest, checked
 * against the shaAlgorithms list and logged under a prefixed tag. Others bin and normalise one
 * column of an OpenCV Mat, build validation and status messages, check arguments and throw la.a_2,
 * and read system properties as bounded numbers. Each interface override works on its own: it logs
 * Retrofit results, supplies a new list or a single-thread scheduler, or reports the device
 * language.
 */
package app.device;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import com.polidea.rxandroidble2.internal.serialization.RxBleThreadFactory;
import com.onesignal.e3_2;
import com.onesignal.f0;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.WeakHashMap;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.core.Mat;

import retrofit2.Response;

import com.google.gson.JsonObject;
import timber.log.Timber;
import retrofit2.Call;
import retrofit2.Callback;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.MaterialShapeUtils;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.internal.DispatchedContinuationKt;
import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.internal.SystemPropsKt;
import io.reactivex.plugins.RxJavaPlugins;
import language.LanguageSource;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.RoundedCornerTreatment;

/**
 * Implements four callback interfaces; the overrides at the end of the class are
 * those callbacks.
 */
public class AppUtils implements LanguageSource, Callback, javax.inject.Provider, y8.i_2 {

    public static final Symbol UNDEFINED = new Symbol("UNDEFINED");
    public static final Symbol REUSABLE_CLAIMED = DispatchedContinuationKt.REUSABLE_CLAIMED;

    /**
     * Shared instance; neither constructor keeps any state, so every instance behaves the same.
     */
    public static final AppUtils INSTANCE = new AppUtils();

    /**
     * Indexed by a nibble value 0 to 15, so index 11 gives 'b' here and 'B' in hexDigitsUpper.
     */
    public static final char[] hexDigitsLower = {
            '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'};
    public static final char[] hexDigitsUpper = {
            '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B',
            'C', 'D', 'E', 'F'};

    /**
     * isSafeAlgorithm compares against this list exactly and case-sensitively, so "sha-256" or
     * "SHA256" is rejected.
     */
    public static final String[] shaAlgorithms = {"SHA-256", "SHA-384", "SHA-512"};

    public AppUtils() {}

    /**
     * The argument is ignored.
     */
    public AppUtils(Object arg) {}

    /**
     * Resumes with value, through the continuation's dispatcher when it has one.
     */
    public static final void resumeCoroutine(Continuation continuation, Object value) {
        DispatchedContinuationKt.resumeCancellableWith(continuation, value);
    }

    public static void setDrawableElevation(View view, float elevation) {
        MaterialShapeUtils.setElevation(view, elevation);
    }

    public static void applyParentElevation(
            View view, MaterialShapeDrawable materialShapeDrawable) {
        MaterialShapeUtils.setParentAbsoluteElevation(view, materialShapeDrawable);
    }

    /**
     * Hashes the UTF-8 bytes of content with SHA-256 and returns the digest as Base64, not hex.
     * Null or empty content returns "" and logs an error. Each failure path below encodes an empty
     * array, which Base64 also turns into "".
     */
    public static String sha256Hex(String content) {
        String result = "";
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty("SHA-256")) {
            if (!isSafeAlgorithm("SHA-256")) {
                logError("SHA", "algorithm is not safe or legal");
            } else {
                byte[] bytes;
                try {
                    bytes = content.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Processing goes on with zero bytes, so this path yields the digest of empty
                    // input rather than "".
                    bytes = new byte[0];
                    logError("SHA", "Error in generate SHA UnsupportedEncodingException");
                }
                byte[] sha;
                if (bytes != null && !TextUtils.isEmpty("SHA-256")) {
                    if (!isSafeAlgorithm("SHA-256")) {
                        logError("SHA", "algorithm is not safe or legal");
                        sha = new byte[0];
                    } else {
                        try {
                            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                            messageDigest.update(bytes);
                            sha = messageDigest.digest();
                        } catch (NoSuchAlgorithmException e) {
                            logError("SHA", "Error in generate SHA NoSuchAlgorithmException");
                            sha = new byte[0];
                        }
                    }
                } else {
                    logError("SHA", "content or algorithm is null.");
                    sha = new byte[0];
                }
                // NO_WRAP keeps the result on one line; a 32-byte digest becomes 44 characters
                // ending in one '='.
                result = android.util.Base64.encodeToString(sha, android.util.Base64.NO_WRAP);
            }
        } else {
            logError("SHA", "content or algorithm is null.");
        }
        return result;
    }

    public static String prefixTag(String tag) {
        // Every log line from these helpers gets the same fixed tag prefix, so one filter catches
        // them all.
        return BleUtils.concatStrings("SecurityComp10105310: ", tag);
    }

    /**
     * Linear scan of shaAlgorithms; a null argument returns false, because equals(null) is false.
     */
    public static boolean isSafeAlgorithm(String algorithmIn) {
        String[] algorithms = shaAlgorithms;

        for (String algorithmSafe : algorithms) {
            if (algorithmSafe.equals(algorithmIn)) {
                return true;
            }
        }

        return false;
    }

    public static void logError(String tag, String msg){
        Log.e(prefixTag(tag), msg);
    }

    public static void logInfo(String tag, String msg){
        Log.i(prefixTag(tag), msg);
    }

    /**
     * Splits the rows into 32 equal bins and averages the first channel of column 0 in each. It
     * then scales every average by the largest one. Rows past 32 * colsPerBin are dropped: 100
     * rows give 3 rows per bin, and rows 96 to 99 are never read. With fewer than 32 rows, each
     * average is 0f/0 = NaN, maxAvg stays 0, and the result is all zeros.
     */
    public static float[] normalizeMatRows(Mat mat) {
        int binCount = 32;
        int matRows = mat.rows();
        int colsPerBin = matRows / binCount;
        float[] averages = new float[binCount];
        float[] normalized = new float[binCount];
        float maxAvg = 0;

        // Calcular la media de cada grupo de filas
        for (int i = 0; i < binCount; i++) {
            float sum = 0;
            for (int j = 0; j < colsPerBin; j++) {
                sum += mat.get(i * colsPerBin + j, 0)[0];
            }
            float avg = sum / colsPerBin;
            averages[i] = avg;
            if (avg > maxAvg) {
                maxAvg = avg;
            }
        }

        // Normalizar de manera global y poner en escala de 0 a 1
        for (int i = 0; i < binCount; i++) {
            // maxAvg starts at 0, so negative averages never raise it; if no average is positive,
            // all outputs are 0 instead of dividing by zero. Example: averages {2, 4, 1} become
            // {0.5, 1, 0.25}.
            normalized[i] = maxAvg > 0 ? averages[i] / maxAvg : 0;
        }
        return normalized;
    }


    /**
     * A null array counts as empty and returns false; the equality check treats two nulls as
     * equal, so a null value matches a null element.
     */
    public static boolean containsObject(Object[] array, Object value) {
        int index = -1;
        for (int i = 0, _len = array != null ? array.length : 0; i < _len; i++) {
            if (com.google.android.gms.common.internal.Objects.equal(array[i], value)) {
                index = i;
                break;
            }
        }
        return index >= 0;
    }

    /**
     * The low bound is tested first, so when low > high the result is low: clamp(5, 10, 0) returns
     * 10.
     */
    public static int clamp(int value, int low, int high) {
        if (value < low) {
            return low;
        }
        if (value > high) {
            return high;
        }
        return value;
    }

    public static float lerp(float startValue, float endValue, float fraction) {
        // The fraction is not clamped: lerp(10, 20, 0.25) = 5 + 7.5 = 12.5, and a fraction of 1.5
        // extrapolates to 25.
        return fraction * endValue + (1.0F - fraction) * startValue;
    }

    /**
     * Only 1 gives cut corners; 0 and every other value give rounded corners.
     */
    public static CornerTreatment createInterpolator(int value) {
        switch (value) {
            case 0:
                return new RoundedCornerTreatment();
            case 1:
                return new CutCornerTreatment();
            default:
                return new RoundedCornerTreatment();
        }
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        // Math.hypot avoids the intermediate overflow that squaring large differences could cause.
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    public static String defaultIfEmpty(String value, String defValue) {

        // Both null and "" fall back to defValue.
        return TextUtils.isEmpty(value) ? defValue : value;
    }

    public static String maxMessage(annotations.LongValue max, String field) {

        // A non-empty annotation message wins; otherwise field "age" with value 120 gives "age
        // must <= 120".
        return defaultIfEmpty(max.message(), field + " must <= " + max.value());
    }

    public static String minMessage(annotations.LongDefault min, String field) {

        return defaultIfEmpty(min.message(), field + " must >= " + min.value());
    }

    public static String lengthMessage(annotations.IntRange annotation, String field) {

        // Example fallback with min 1 and max 20: "name len must between [1, 20]".
        return defaultIfEmpty(annotation.message(), field + " len must between [" + annotation.min() + ", " + annotation.max() + "]");
    }

    public static String requireNonEmptyMessage(annotations.FieldNote notEmpty, String field) {

        return defaultIfEmpty(notEmpty.message(), field + " can't be empty");
    }

    /**
     * Maps the listed codes to names. Codes 1, 9, 11, 12 and any other unlisted value fall to the
     * default and return text such as "unknown status code: 9".
     */
    public static String statusCodeToString(int statusCode) {

        switch (statusCode) {
            case -1:
                return "SUCCESS_CACHE";
            case 0:
                return "SUCCESS";
            case 1:
            default:
                return new StringBuilder(32).append("unknown status code: ").append(statusCode).toString();
            case 2:
                return "SERVICE_VERSION_UPDATE_REQUIRED";
            case 3:
                return "SERVICE_DISABLED";
            case 4:
                return "SIGN_IN_REQUIRED";
            case 5:
                return "INVALID_ACCOUNT";
            case 6:
                return "RESOLUTION_REQUIRED";
            case 7:
                return "NETWORK_ERROR";
            case 8:
                return "INTERNAL_ERROR";
            case 10:
                return "DEVELOPER_ERROR";
            case 13:
                return "ERROR";
            case 14:
                return "INTERRUPTED";
            case 15:
                return "TIMEOUT";
            case 16:
                return "CANCELED";
            case 17:
                return "API_NOT_CONNECTED";
            case 18:
                return "DEAD_CLIENT";
            case 19:
                return "REMOTE_EXCEPTION";
            case 20:
                return "CONNECTION_SUSPENDED_DURING_CALL";
        }
    }

    /**
     * Logs the class given as objectName, then throws la.a_2 with code 10100, the same code
     * checkStringNotEmpty uses.
     */
    public static void checkNotNullObject(String TAG, Object object, Class objectName) {

        if (object == null) {
            androidx.navigation.fragment.c_2.d(TAG, "checkNullObject, Object is null:for object name is " + objectName);
            throw new la.a_2(10100, la.b_2.a(10100) + ":for object name is " + objectName);
        }
    }

    public static void checkStringNotEmpty(String TAG, String str) {

        if (TextUtils.isEmpty(str)) {
            androidx.navigation.fragment.c_2.d(TAG, "checkString, string is empty");
            throw new la.a_2(10100, la.b_2.a(10100) + ":for String");
        }

    }

    /**
     * Unlike the two checks above, the caller chooses both the error code and the message.
     */
    public static void checkNotNull(String TAG, Object object, int errorCode, String errMsg) {

        if (object == null) {
            androidx.navigation.fragment.c_2.d(TAG, "checkNullObject, " + errMsg);
            throw new la.a_2(errorCode, errMsg);
        }
    }

    /**
     * style picks the date part from longest (0) to shortest (3), and flags picks the time part; 0
     * and 1 both include the zone. Style 2 with flags 3 gives "MMM d, yyyy h:mm a". Locale.US
     * fixes English month names. Each call returns a new SimpleDateFormat, which is not
     * thread-safe when shared.
     */
    public static DateFormat createDateFormat(int style, int flags) {

        StringBuilder dateFormat = (new StringBuilder());
        String datePattern;
        switch (style) {
            case 0:
                datePattern = "EEEE, MMMM d, yyyy";
                break;
            case 1:
                datePattern = "MMMM d, yyyy";
                break;
            case 2:
                datePattern = "MMM d, yyyy";
                break;
            case 3:
                datePattern = "M/d/yy";
                break;
            default:
                throw new IllegalArgumentException(ConstantNames.appendNumber("Unknown DateFormat style: ", style));
        }
        dateFormat.append(datePattern).append(" ");
        String timePattern;
        switch (flags) {
            case 0:
            case 1:
                timePattern = "h:mm:ss a z";
                break;
            case 2:
                timePattern = "h:mm:ss a";
                break;
            case 3:
                timePattern = "h:mm a";
                break;
            default:
                throw new IllegalArgumentException(ConstantNames.appendNumber("Unknown DateFormat style: ", flags));
        }

        dateFormat.append(timePattern);
        return new SimpleDateFormat(dateFormat.toString(), Locale.US);
    }


    public static final void handleCoroutineException(CoroutineContext context, Throwable exception) {
        CoroutineExceptionHandlerKt.handleCoroutineException(context, exception);
    }

    /**
     * Returns null when f0.b throws JSONException, when there is no "a" key, or when "a" is not an
     * object or lacks the preview-id key.
     */
    public static final String getPreviewId(JSONObject payload) {
        Intrinsics.checkNotNullParameter(payload, "payload");
        String previewId = null;

        JSONObject messagesJson;

        try {
            messagesJson = f0.b(payload);
        } catch (JSONException e) {
            return previewId;
        }

        if (!messagesJson.has("a")) {
            return null;
        }

        JSONObject messageData = messagesJson.optJSONObject("a");
        if (messageData != null && messageData.has("os_in_app_message_preview_id")) {
            previewId = messageData.optString("os_in_app_message_preview_id");
        }
        return previewId;
    }

    /**
     * A property that is absent, or unreadable because of a SecurityException, returns
     * defaultValue without a range check. A present value must parse entirely as a base-10 long
     * and lie in [min, max]; otherwise IllegalStateException is thrown.
     */
    public static final long getSystemPropertyLong(
            String key, long defaultValue, long min, long max) {

        String value = getSystemProperty(key);
        long result = defaultValue;
        if (value != null) {
            CharsKt.checkRadix(10);
            int length = value.length();
            // Conversión en base 10 con control de desbordamiento; queda en null si el valor no es válido
            Long parsed;
            // Breaking out of invalid sets parsed to null; breaking out of parse skips that
            // assignment and keeps the parsed value.
            parse:
            {
                invalid:
                {
                    // An empty string is invalid.
                    if (length != 0) {
                        char firstChar = value.charAt(0);
                        // Digits are accumulated as negative numbers so that Long.MIN_VALUE fits;
                        // limit is -Long.MAX_VALUE for positive input and Long.MIN_VALUE after a
                        // '-'.
                        long limit = -9223372036854775807L;
                        boolean negative;
                        int startIndex;
                        // A first character below '0' must be a sign, and a lone "+" or "-" is
                        // invalid; letters sort above '9', start at index 0 and fail in the digit
                        // loop.
                        if (Intrinsics.compare(firstChar, 48) < 0) {
                            if (length == 1) {
                                break invalid;
                            }

                            if (firstChar == '-') {
                                negative = true;
                                limit = Long.MIN_VALUE;
                                startIndex = 1;
                            } else if (firstChar == '+') {
                                negative = false;
                                startIndex = 1;
                            } else {
                                break invalid;
                            }
                        } else {
                            negative = false;
                            startIndex = 0;
                        }

                        long accumulated = 0L;
                        // The first time accumulated drops below this starting bound, it is
                        // tightened to limit / 10. Falling below the tightened bound means the
                        // next multiply by 10 would pass limit.
                        long limitBeforeMultiply = -256204778801521550L;
                        for (; startIndex < length; ++startIndex) {
                            int digit = Character.digit((int) value.charAt(startIndex), 10);
                            if (digit < 0) {
                                break invalid;
                            }

                            if (accumulated < limitBeforeMultiply) {
                                if (limitBeforeMultiply != -256204778801521550L) {
                                    break invalid;
                                }
                                limitBeforeMultiply = limit / 10;
                                if (accumulated < limitBeforeMultiply) {
                                    break invalid;
                                }
                            }

                            long multiplied = accumulated * 10;
                            // This checks multiplied - digit >= limit without overflowing. For
                            // "9223372036854775808", the last step has multiplied
                            // -9223372036854775800 < limit + 8 = -9223372036854775799, so the
                            // input is invalid. The same digits after '-' meet limit + 8 exactly
                            // and pass.
                            if (multiplied < limit + digit) {
                                break invalid;
                            }

                            accumulated = multiplied - digit;
                        }

                        // Negating is exact here, because positive input never went below
                        // -Long.MAX_VALUE.
                        parsed = negative ? accumulated : -accumulated;
                        break parse;
                    }
                }
                parsed = null;
            }

            if (parsed == null) {
                String message = "System property '" + key + "' has unrecognized value '" + value + '\'';
                throw new IllegalStateException(message);
            }

            result = parsed;
            // Example: min 1 and max 100 with the property set to "0" throws.
            if (min > result || max < result) {
                String message = "System property '" + key + "' should be in range " + min + ".." + max + ", but is '" + result + '\'';
                throw new IllegalStateException(message);
            }
        }

        return result;
    }

    public static final String getSystemProperty(String key) {
        int unused = SystemPropsKt.getAVAILABLE_PROCESSORS();
        String value = null;

        try {
            value = System.getProperty(key);
        } catch (SecurityException e) {
            value = null;
        }

        return value;
    }

    /**
     * Bit 4 of mask forces min to 1, bit 8 forces max to Integer.MAX_VALUE, and marker is ignored;
     * mask 12 gives [1, Integer.MAX_VALUE]. The int bounds keep the parsed value within int range
     * for the cast.
     */
    public static int getSystemPropertyInt(String key, int defaultValue, int min, int max, int mask, Object marker) {
        if ((mask & 4) != 0) {
            min = 1;
        }

        if ((mask & 8) != 0) {
            max = Integer.MAX_VALUE;
        }

        return (int) getSystemPropertyLong(key, (long) defaultValue, (long) min, (long) max);
    }

    /**
     * Same mask handling as getSystemPropertyInt, with Long.MAX_VALUE as the widened upper bound.
     */
    public static long getSystemPropertyLongWithDefault(String key, long defaultValue, long min, long max, int mask, Object marker) {
        if ((mask & 4) != 0) {
            min = 1L;
        }

        if ((mask & 8) != 0) {
            max = Long.MAX_VALUE;
        }

        return getSystemPropertyLong(key, defaultValue, min, max);
    }

    /**
     * Java's % keeps the sign of n, so -7 % 3 is -1 and this returns 2. It expects mod > 0: mod 0
     * throws ArithmeticException.
     */
    public static final int floorMod(int n, int mod) {
        int r = n % mod;
        return r < 0 ? r + mod : r;
    }

    /**
     * Returns true only when a preview id is found; the payload is then passed to e3_2.M wrapped
     * in a one-element JSONArray, and the id is passed to e3_2.u().k.
     */
    public static final boolean handleInAppPreview(Activity activity, JSONObject jsonData) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(jsonData, "jsonData");

        String previewId = getPreviewId(jsonData);
        if (previewId != null) {
            e3_2.M(activity, (new JSONArray()).put(jsonData));
            e3_2.u().k(previewId);
            return true;
        }
        return false;
    }

    /**
     * A missing key or null value gives defaultValue. isAssignableFrom accepts subclasses, so
     * Number.class accepts a Long, but long.class rejects a boxed Long and throws.
     */
    public static Object getBundleValue(Bundle bundle, String key, Class type, Object defaultValue) {
        Object value = bundle.get(key);
        if (value == null) {
            return defaultValue;
        }
        if (type.isAssignableFrom(value.getClass())) {
            return value;
        }
        throw new IllegalStateException(String.format("Invalid conditional user property field type. " +
                        "'%s' expected [%s] but was [%s]",
                key, type.getCanonicalName(), value.getClass().getCanonicalName()));
    }

    /**
     * Always writes under the key "value". Double and Long keep their types; anything else is
     * stored as text, so Integer 5 becomes "5". A null value throws NullPointerException at
     * toString.
     */
    public static void putBundleValue(Bundle bundle, Object value) {
        if (value instanceof Double) {
            bundle.putDouble("value", ((Double) value));
        } else if (value instanceof Long) {
            bundle.putLong("value", (Long) value);
        } else {
            bundle.putString("value", value.toString());
        }
    }

    @Override
    public void onFailure(Call call, Throwable error) {
        // Logs the throwable together with the request line of the failed call.
        Timber.e(error, "Retrofit call failed. %s.", call.request().toString());
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Only HTTP 200 is logged; other codes are silently ignored. The body is cast to a Gson
        // JsonObject, and toString keeps JSON form, so a string status logs with its quotes.
        if (response.code() == 200) {
            Timber.d("Registro OneSignal: %s", String.valueOf(((JsonObject) response.body()).get("status").toString()));

        }
    }

    @Override
    public Object f() {
        // Each call returns a new empty list.
        return new ArrayList<>();
    }

    @Override
    public Object get() {
        // Each call builds a new single-thread scheduler with its own thread factory, so callers
        // never share one.
        RxBleThreadFactory threadFactory = new RxBleThreadFactory();
        return RxJavaPlugins.createSingleScheduler(threadFactory);
    }

    @Override
    public String fetchLanguage() {
        // The old ISO codes iw, in and ji are mapped to he, id and yi. Chinese gets the country
        // appended: "zh" with "TW" gives "zh-TW", and with no country it gives "zh-".
        String language = Locale.getDefault().getLanguage();
        Objects.requireNonNull(language);
        switch (language) {
            case "iw":
                language = "he";
                break;

            case "in":
                language = "id";
                break;

            case "ji":
                language = "yi";
                break;

            case "zh":
                language = new StringBuilder(language).append("-")
                        .append(Locale.getDefault().getCountry())
                        .toString();
                break;

            default:
                break;
        }
        return language;
    }
}
