/*
 * Static helpers for building and logging strings, filling a HashMap and a survey count record,
 * converting OpenCV matrices to lists, and naming enum-like ordinals. The methods share no state.
 * Several of them write into builders, maps, lists or records that the caller passes in, and those
 * changes remain after the call returns.
 */
package app.device;

import android.util.Log;
import android.widget.TextView;

import app.util4.DateUtils;

import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;

import java.util.HashMap;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.utils.Converters;

public final class ConversionUtils {
    // The int is converted but its result is not used.
    public static String getTextOrEmpty(TextView textView, int i) {
        String replace = String.valueOf(textView.getText());
        String.valueOf(i);
        return replace;
    }

    public static String joinWithInts(String str, int i, String str2, int i2) {
        return str + i + str2 + i2;
    }

    /**
     * i only sets the builder's starting capacity; it is not appended.
     */
    public static StringBuilder buildStringBuilder(int i, String str, String str2, String str3, String str4) {
        return new StringBuilder(i).append(str).append(str2).append(str3).append(str4);
    }

    /**
     * Keys are boxed Integers, and when two keys are equal the later put wins, so i == i3 leaves
     * str3 under that key.
     */
    public static void putAllEntries(int i, HashMap hashMap, String str, int i2, String str2, int i3, String str3, int i4, String str4) {
        hashMap.put(i, str);
        hashMap.put(i2, str2);
        hashMap.put(i3, str3);
        hashMap.put(i4, str4);
    }

    public static void fillSurveyCount(PersonSurveyFillOutCount personSurveyFillOutCount, int i) {
        personSurveyFillOutCount.setSurveyId(i);
        personSurveyFillOutCount.setTimestamp(DateUtils.currentDate());
    }

    /**
     * Appends i to the caller's builder, so the builder keeps it after the debug log.
     */
    public static void logBuilder(StringBuilder sb, int i, String str) {
        sb.append(i);
        Log.d(str, sb.toString());
    }

    /**
     * Each Mat is unpacked into its list before release frees its native memory, and neither Mat
     * may be used afterwards.
     */
    public static void convertMats(Mat mat, List list, Mat mat2, List list2) {
        Converters.Mat_to_vector_Mat(mat, list);
        mat.release();
        Converters.Mat_to_vector_Mat(mat2, list2);
        mat2.release();
    }

    /**
     * Unlike describeJsonToken, an unknown value here throws NullPointerException instead of
     * returning the text "null".
     */
    public static String describeGender(int i) {
        if (i == 1) {
            return "Female";
        }
        if (i == 2) {
            return "Male";
        }
        if (i != 3) {
            throw null;
        }
        return "NotDefined";
    }

    public static String describeJsonToken(int i) {
        if (i == 1) {
            return "BEGIN_ARRAY";
        }
        if (i == 2) {
            return "END_ARRAY";
        }
        if (i == 3) {
            return "BEGIN_OBJECT";
        }
        if (i == 4) {
            return "END_OBJECT";
        }
        if (i == 5) {
            return "NAME";
        }
        if (i == 6) {
            return "STRING";
        }
        if (i == 7) {
            return "NUMBER";
        }
        if (i == 8) {
            return "BOOLEAN";
        }
        if (i == 9) {
            return "NULL";
        }
        if (i != 10) {
            return "null";
        }
        return "END_DOCUMENT";
    }
}
