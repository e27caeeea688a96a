/*
 * Writes error-level log lines under a tag that starts with a fixed prefix, and can mask part of
 * the message first. When masking is requested, maskString counts only characters matching
 * sensitiveCharPattern and replaces every second one with '*'. Other characters are copied
 * unchanged and do not advance the count. Null or empty messages are not logged.
 */
package app.logging;

import android.text.TextUtils;
import android.util.Log;

import app.device.BleUtils;

import java.util.regex.Pattern;

public class LogSafeUtil {

    public static final Pattern sensitiveCharPattern = Pattern.compile("[0-9]*[a-z|A-Z]*[\u4e00-\u9fa5]*");

    // When masking is on, every second matching character is replaced with '*'
    public static String maskString(String source, boolean maskOddIndex) {
        StringBuilder builder = new StringBuilder(512);
        // A null or empty source yields "".
        if (!TextUtils.isEmpty(source)) {
            if (maskOddIndex) {
                if (!TextUtils.isEmpty(source)) {
                    int len = source.length();
                    // A one-character source becomes "*" even if that character does not match the
                    // pattern.
                    if (1 == len) {
                        source = String.valueOf('*');
                    } else {
                        // The count starts at 1, so the first matching character is kept and the
                        // second is masked. For example, "ab-12" becomes "a*-1*".
                        int needMaskCharCount = 1;

                        StringBuilder strBuilder = new StringBuilder(len);
                        for (int i = 0; i < len; i++) {
                            char c = source.charAt(i);
                            String str = String.valueOf(c);
                            boolean result = sensitiveCharPattern.matcher(str).matches();
                            if (result) {
                                if (needMaskCharCount % 2 == 0) {
                                    strBuilder.append('*');
                                } else {
                                    strBuilder.append(c);
                                }
                                needMaskCharCount += 1;
                            } else {
                                strBuilder.append(c);
                            }
                        }
                        source = strBuilder.toString();
                    }
                }
                builder.append(source);
            } else {
                builder.append(source);
            }
        }
        return builder.toString();
    }

    public static void logError(String tag, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Passing false makes maskString return the message unchanged.
        String result = maskString(message, false);
        Log.e(buildTag(tag), result);
    }

    public static void logMaskedError(String tag, String message, boolean maskOddIndex) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        String result = maskString(message, maskOddIndex);
        Log.e(buildTag(tag), result);
    }

    public static String buildTag(String tag) {
        // Every log call goes through here, so all lines share this fixed prefix before the
        // caller's tag.
        return BleUtils.concatStrings("SecurityComp10105308: ", tag);
    }
}
