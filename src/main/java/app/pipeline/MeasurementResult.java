/*
 * Holds the results of one measurement, read from a JSON response whose Signals object maps each
 * signal name to an array of entries that each carry a numeric Data array. The JSON constructor
 * sets sentinel defaults and then calls parseJson, which fills each field whose signal is present
 * by passing that signal to extractAverage, a mean of the last entry's Data divided by the
 * response's Multiplier. The object crosses component boundaries as a Parcelable, with
 * writeToParcel and the Parcel constructor copying every field in one fixed order. The FaceMetrics
 * getters each return a single stored field.
 */
package app.pipeline;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppException;
import app.helpers.AppLogUtil;
import f.vision.FaceMetrics;

public class MeasurementResult implements FaceMetrics
{
    /**
     * Android uses this to rebuild instances from a Parcel through the Parcel constructor, and to
     * allocate typed arrays.
     */
    public static final Parcelable.Creator<MeasurementResult> CREATOR;
    public static final String TAG;
    public int age;
    public float ageCardiovascular;
    public float bmi;
    public float bodyShapeIndex;
    public float bpCvd;
    public int bpDiastolic;
    public float bpHeartAttack;
    public float bpMap;
    public float bpPp;
    public float bpRpp;
    public float bpStroke;
    public int bpSystolic;
    public float bpTau;
    public float bpConfidence;
    public float breathingRate;
    public float covid19Score;
    public int gender;
    public float healthScore;
    public int heartRate;
    public float heightCm;
    public float hrvSdnn;
    public float ihbCount;
    /**
     * Stays -1 when the response has no MeasurementDataID.
     */
    public int measurementDataId;
    /**
     * parseJson sets this to the empty string when the response has no MeasurementID, so null
     * remains only if parsing stops before that line.
     */
    public String measurementId;
    public int measurementType;
    public float mentalScore;
    public float msi;
    public float physicalScore;
    public float physioScore;
    /**
     * Kept only to be written back into a Parcel; nothing here re-parses it after construction.
     */
    public final String rawJson;
    public float risksScore;
    public float snr;
    /**
     * Null when VIS_EXPR_VALENCE_ALL is absent, and the empty string when that key exists but its
     * text cannot be read.
     */
    public String valenceSignals;
    public float visExprAnger;
    public float visExprDisgust;
    public float visExprFear;
    public float visExprHappiness;
    public float visExprNeutral;
    public float visExprSadness;
    public float visExprSurprise;
    public float visExprValenceAll;
    public float vitalScore;
    public float waistToHeight;
    public float weight;
    
    static {
        // The tag comes from the interface name, so log lines from this class are tagged
        // FaceMetrics.
        TAG = FaceMetrics.class.getSimpleName();
        CREATOR = new Parcelable.Creator<MeasurementResult>() {
            @Override
            public MeasurementResult createFromParcel(final Parcel parcel) {
                return new MeasurementResult(parcel);
            }
            
            @Override
            public MeasurementResult[] newArray(final int n) {
                return new MeasurementResult[n];
            }
        };
    }
    
    public MeasurementResult(final String rawJson, final int measurementType) {
        // -1 marks a value the response did not report, and snr uses NaN instead. Fields not set
        // here stay at 0 when their signal is absent: bpTau, bpMap, ageCardiovascular,
        // bpConfidence, the five score fields other than healthScore and covid19Score, and every
        // visExpr field.
        this.measurementDataId = -1;
        this.measurementId = null;
        this.heartRate = -1;
        this.snr = Float.NaN;
        this.msi = -1.0f;
        this.bpSystolic = -1;
        this.bpDiastolic = -1;
        this.bpStroke = -1.0f;
        this.bpHeartAttack = -1.0f;
        this.bpCvd = -1.0f;
        this.bpPp = -1.0f;
        this.bpRpp = -1.0f;
        this.breathingRate = -1.0f;
        this.age = -1;
        this.heightCm = -1.0f;
        this.weight = -1.0f;
        this.gender = -1;
        this.bmi = -1.0f;
        this.healthScore = -1.0f;
        this.hrvSdnn = -1.0f;
        this.ihbCount = -1.0f;
        this.waistToHeight = -1.0f;
        this.bodyShapeIndex = -1.0f;
        this.covid19Score = -1.0f;
        this.rawJson = rawJson;
        this.measurementType = measurementType;
        try {
            // Parsing runs after the defaults, so any signal the response omits keeps its
            // sentinel. Malformed JSON text is wrapped in AppException, while exceptions from
            // inside parseJson reach the caller unwrapped.
            this.parseJson(new JSONObject(rawJson));
        }
        catch (JSONException ex) {
            throw new AppException("Can not create json object.", ex);
        }
    }
    
    public MeasurementResult(final Parcel parcel) {
        // Reads must follow the exact order that writeToParcel writes in; moving one read or write
        // shifts every later field. No JSON is parsed on this path.
        this.rawJson = parcel.readString();
        this.measurementDataId = parcel.readInt();
        this.measurementType = parcel.readInt();
        this.measurementId = parcel.readString();
        this.heartRate = parcel.readInt();
        this.snr = parcel.readFloat();
        this.msi = parcel.readFloat();
        this.bpSystolic = parcel.readInt();
        this.bpDiastolic = parcel.readInt();
        this.bpStroke = parcel.readFloat();
        this.bpHeartAttack = parcel.readFloat();
        this.bpCvd = parcel.readFloat();
        this.bpPp = parcel.readFloat();
        this.bpTau = parcel.readFloat();
        this.bpRpp = parcel.readFloat();
        this.bpMap = parcel.readFloat();
        this.breathingRate = parcel.readFloat();
        this.age = parcel.readInt();
        this.heightCm = parcel.readFloat();
        this.weight = parcel.readFloat();
        this.gender = parcel.readInt();
        this.ageCardiovascular = parcel.readFloat();
        this.bmi = parcel.readFloat();
        this.bpConfidence = parcel.readFloat();
        this.healthScore = parcel.readFloat();
        this.hrvSdnn = parcel.readFloat();
        this.ihbCount = parcel.readFloat();
        this.risksScore = parcel.readFloat();
        this.vitalScore = parcel.readFloat();
        this.physioScore = parcel.readFloat();
        this.physicalScore = parcel.readFloat();
        this.mentalScore = parcel.readFloat();
        this.covid19Score = parcel.readFloat();
        this.visExprAnger = parcel.readFloat();
        this.visExprHappiness = parcel.readFloat();
        this.visExprFear = parcel.readFloat();
        this.visExprNeutral = parcel.readFloat();
        this.visExprSadness = parcel.readFloat();
        this.visExprDisgust = parcel.readFloat();
        this.visExprSurprise = parcel.readFloat();
        this.visExprValenceAll = parcel.readFloat();
        this.valenceSignals = parcel.readString();
        this.waistToHeight = parcel.readFloat();
        this.bodyShapeIndex = parcel.readFloat();
    }
    
    // Averages the "Data" values of the last entry of the signal and divides the result by the multiplier.
    public final double extractAverage(final JSONObject jsonObject, final String s, final double n) {
        // A missing key gives NaN. When the key is present, the result is always a number, 0.0
        // whenever there is nothing to average. parseJson checks has() before every call, so it
        // never receives the NaN.
        if (jsonObject.has(s)) {
            JSONArray jsonArray = null;
            int i = 0;
            try {
                final JSONArray jsonArray2 = jsonObject.getJSONArray(s);
                for (int j = 0; j < jsonArray2.length(); j++) {
                    // Each pass overwrites jsonArray, so only the last entry's Data is kept. If an
                    // entry lacks Data, the exception ends the loop with the previous entry's
                    // array, or null if the first entry failed.
                    jsonArray = jsonArray2.getJSONObject(j).getJSONArray("Data");
                }
            }
            catch (JSONException ex) {
                Log.e("anu_", MeasurementResult.TAG, ex);
            }
            final int length = jsonArray == null ? 0 : jsonArray.length();
            double n2 = 0.0;
            // Example: Data [2, 4, 6] with multiplier 2 sums to 12, and 12 / 3 / 2 = 2.0. An empty
            // or missing Data array, or a multiplier of zero or less, skips the division and
            // returns 0.0.
            if (length > 0 && !(n <= 0.0)) {
                try {
                    for (; i < jsonArray.length(); i++) {
                        n2 += jsonArray.getDouble(i);
                    }
                }
                catch (Exception ex2) {
                    Log.e("anu_", MeasurementResult.TAG, ex2);
                }
                // If a value cannot be read as a double, the loop stops early, and the partial sum
                // is still divided by the full array length.
                n2 = n2 / jsonArray.length() / n;
            }
            return n2;
        }
        return Double.NaN;
    }
    
    /**
     * A thrown exception, checked or not, leaves the fields set so far in place and reaches the
     * caller unchanged through sneakyThrow.
     */
    public final void parseJson(final JSONObject jsonObject) {
        try {
            String signal = "";
            final String string;
            // An absent id becomes the empty string and then -1. Otherwise the text after the
            // first ':' is parsed, so "M:42" yields 42. A string with no ':' is parsed whole,
            // because indexOf gives -1 and -1 + 1 is 0. A non-numeric remainder throws
            // NumberFormatException out of this method.
            if (jsonObject.has("MeasurementDataID")) {
                string = jsonObject.getString("MeasurementDataID");
            }
            else {
                string = "";
            }
            // The numeric id follows the ':' separator.
            this.measurementDataId = string.isEmpty() ? -1 : Integer.parseInt(string.substring(string.indexOf(58) + 1));
            this.measurementId = (jsonObject.has("MeasurementID") ? jsonObject.getString("MeasurementID") : "");
            // Without a Multiplier key the divisor is 1.0, so the values are only averaged.
            final double multiplier = jsonObject.has("Multiplier") ? jsonObject.getDouble("Multiplier") : 1.0;
            JSONObject signals;
            if (jsonObject.has("Signals")) {
                signals = jsonObject.getJSONObject("Signals");
            }
            else {
                signals = null;
            }
            // Without Signals, only the two ids are set, and every measurement keeps its
            // constructor value.
            if (signals == null) {
                return;
            }
            // SNR_19T4 is read only when SNR is absent. Heart rate and MSI below use the same
            // primary-then-fallback order.
            if (signals.has("SNR")) {
                this.snr = (float)this.extractAverage(signals, "SNR", multiplier);
            }
            else if (signals.has("SNR_19T4")) {
                this.snr = (float)this.extractAverage(signals, "SNR_19T4", multiplier);
            }
            if (signals.has("SNR_23G")) {
                this.extractAverage(signals, "SNR_23G", multiplier);
            }
            if (signals.has("SNR_23IR")) {
                this.extractAverage(signals, "SNR_23IR", multiplier);
            }
            if (signals.has("HR_BPM")) {
                // The int cast truncates toward zero, so an average of 72.9 is stored as 72.
                this.heartRate = (int)this.extractAverage(signals, "HR_BPM", multiplier);
            }
            else if (signals.has("HR180_BPM")) {
                this.heartRate = (int)this.extractAverage(signals, "HR180_BPM", multiplier);
            }
            if (signals.has("MSI")) {
                this.msi = (float)this.extractAverage(signals, "MSI", multiplier);
            }
            else if (signals.has("MENTAL_STRESS_INDEX")) {
                // The fallback average is truncated to an int before it is stored in the float, so
                // 3.7 becomes 3.0, whereas the MSI branch above keeps 3.7.
                this.msi = (int)this.extractAverage(signals, "MENTAL_STRESS_INDEX", multiplier);
            }
            if (signals.has("BP_SYSTOLIC")) {
                // Rounds up instead of truncating, so an average of 119.2 becomes 120. The
                // diastolic value below is rounded the same way.
                this.bpSystolic = (int)Math.ceil(this.extractAverage(signals, "BP_SYSTOLIC", multiplier));
            }
            if (signals.has("BP_DIASTOLIC")) {
                this.bpDiastolic = (int)Math.ceil(this.extractAverage(signals, "BP_DIASTOLIC", multiplier));
            }
            if (signals.has("BP_STROKE")) {
                this.bpStroke = (float)this.extractAverage(signals, "BP_STROKE", multiplier);
            }
            if (signals.has("BP_HEART_ATTACK")) {
                this.bpHeartAttack = (float)this.extractAverage(signals, "BP_HEART_ATTACK", multiplier);
            }
            if (signals.has("BP_CVD")) {
                this.bpCvd = (float)this.extractAverage(signals, "BP_CVD", multiplier);
            }
            if (signals.has("BP_PP")) {
                this.bpPp = (float)this.extractAverage(signals, "BP_PP", multiplier);
            }
            if (signals.has("BP_TAU")) {
                this.bpTau = (float)this.extractAverage(signals, "BP_TAU", multiplier);
            }
            if (signals.has("BP_RPP")) {
                this.bpRpp = (float)this.extractAverage(signals, "BP_RPP", multiplier);
            }
            if (signals.has("BP_MAP")) {
                this.bpMap = (float)this.extractAverage(signals, "BP_MAP", multiplier);
            }
            if (signals.has("BR_BPM")) {
                this.breathingRate = (float)this.extractAverage(signals, "BR_BPM", multiplier);
            }
            if (signals.has("AGE")) {
                // Truncated like heart rate; gender below is also truncated to an int.
                this.age = (int)this.extractAverage(signals, "AGE", multiplier);
            }
            if (signals.has("HEIGHT_CM")) {
                this.heightCm = (float)this.extractAverage(signals, "HEIGHT_CM", multiplier);
            }
            if (signals.has("WEIGHT")) {
                this.weight = (float)this.extractAverage(signals, "WEIGHT", multiplier);
            }
            if (signals.has("GENDER")) {
                this.gender = (int)this.extractAverage(signals, "GENDER", multiplier);
            }
            if (signals.has("AGE_CARDIOVASCULAR")) {
                this.ageCardiovascular = (float)this.extractAverage(signals, "AGE_CARDIOVASCULAR", multiplier);
            }
            if (signals.has("BMI")) {
                this.bmi = (float)this.extractAverage(signals, "BMI", multiplier);
            }
            // When both keys exist, BMI_CALC is read second and overwrites the BMI value.
            if (signals.has("BMI_CALC")) {
                this.bmi = (float)this.extractAverage(signals, "BMI_CALC", multiplier);
            }
            if (signals.has("HEALTH_SCORE")) {
                this.healthScore = (float)this.extractAverage(signals, "HEALTH_SCORE", multiplier);
            }
            if (signals.has("HRV_SDNN")) {
                this.hrvSdnn = (float)this.extractAverage(signals, "HRV_SDNN", multiplier);
            }
            if (signals.has("IHB_COUNT")) {
                this.ihbCount = (float)this.extractAverage(signals, "IHB_COUNT", multiplier);
            }
            if (signals.has("VITAL_SCORE")) {
                this.vitalScore = (float)this.extractAverage(signals, "VITAL_SCORE", multiplier);
            }
            if (signals.has("PHYSIO_SCORE")) {
                this.physioScore = (float)this.extractAverage(signals, "PHYSIO_SCORE", multiplier);
            }
            if (signals.has("PHYSICAL_SCORE")) {
                this.physicalScore = (float)this.extractAverage(signals, "PHYSICAL_SCORE", multiplier);
            }
            if (signals.has("MENTAL_SCORE")) {
                this.mentalScore = (float)this.extractAverage(signals, "MENTAL_SCORE", multiplier);
            }
            if (signals.has("RISKS_SCORE")) {
                this.risksScore = (float)this.extractAverage(signals, "RISKS_SCORE", multiplier);
            }
            if (signals.has("COVID19_SCORE")) {
                this.covid19Score = (float)this.extractAverage(signals, "COVID19_SCORE", multiplier);
            }
            // Set only when all four confidence signals exist. The result is their plain mean:
            // 0.8, 0.6, 0.9 and 0.7 sum to 3.0, and 3.0 / 4 gives 0.75. If any of the four is
            // missing, bpConfidence stays 0.
            if (signals.has("BP_MAP_CONF") && signals.has("BP_PP_CONF") && signals.has("BP_SYSTOLIC_CONF")
                    && signals.has("BP_DIASTOLIC_CONF")) {
                final double mapConfidence = this.extractAverage(signals, "BP_MAP_CONF", multiplier);
                final double ppConfidence = this.extractAverage(signals, "BP_PP_CONF", multiplier);
                final double systolicConfidence = this.extractAverage(signals, "BP_SYSTOLIC_CONF", multiplier);
                this.bpConfidence = (float)((this.extractAverage(signals, "BP_DIASTOLIC_CONF", multiplier) + mapConfidence + ppConfidence + systolicConfidence) / 4.0);
            }
            if (signals.has("VIS_EXPR_SURPRISE")) {
                this.visExprSurprise = (float)this.extractAverage(signals, "VIS_EXPR_SURPRISE", multiplier);
            }
            if (signals.has("VIS_EXPR_ANGER")) {
                this.visExprAnger = (float)this.extractAverage(signals, "VIS_EXPR_ANGER", multiplier);
            }
            if (signals.has("VIS_EXPR_HAPPINESS")) {
                this.visExprHappiness = (float)this.extractAverage(signals, "VIS_EXPR_HAPPINESS", multiplier);
            }
            if (signals.has("VIS_EXPR_FEAR")) {
                this.visExprFear = (float)this.extractAverage(signals, "VIS_EXPR_FEAR", multiplier);
            }
            if (signals.has("VIS_EXPR_NEUTRAL")) {
                this.visExprNeutral = (float)this.extractAverage(signals, "VIS_EXPR_NEUTRAL", multiplier);
            }
            if (signals.has("VIS_EXPR_SADNESS")) {
                this.visExprSadness = (float)this.extractAverage(signals, "VIS_EXPR_SADNESS", multiplier);
            }
            if (signals.has("VIS_EXPR_DISGUST")) {
                this.visExprDisgust = (float)this.extractAverage(signals, "VIS_EXPR_DISGUST", multiplier);
            }
            if (signals.has("VIS_EXPR_VALENCE_ALL")) {
                this.visExprValenceAll = (float)this.extractAverage(signals, "VIS_EXPR_VALENCE_ALL", multiplier);
                if (signals.has("VIS_EXPR_VALENCE_ALL")) {
                    // Takes the Signals string of the last array entry. An empty array makes the
                    // index -1 and throws. Any failure is logged and leaves signal as the empty
                    // string, which then replaces the null default.
                    try {
                        final JSONArray valenceEntries = signals.getJSONArray("VIS_EXPR_VALENCE_ALL");
                        signal = valenceEntries.getJSONObject(valenceEntries.length() - 1).getString("Signals");
                    }
                    catch (Exception ex) {
                        Log.e("anu_", MeasurementResult.TAG, ex);
                    }
                }
                AppLogUtil.logDebugTagged(MeasurementResult.TAG, "singal " + signal);
                this.valenceSignals = signal;
            }
            if (signals.has("WAIST_TO_HEIGHT")) {
                this.waistToHeight = (float)this.extractAverage(signals, "WAIST_TO_HEIGHT", multiplier);
            }
            if (signals.has("ABSI")) {
                this.bodyShapeIndex = (float)this.extractAverage(signals, "ABSI", multiplier);
            }
            // Logs only a subset of the parsed values at debug level; fields not listed are still
            // set above.
            final String tag = MeasurementResult.TAG;
            AppLogUtil.logDebugTagged(tag, AppLogUtil.newStringBuilder("     SNR: ").append(this.snr).toString());
            AppLogUtil.logDebugTagged(tag, AppLogUtil.newStringBuilder("     Heart Rate: ").append(this.heartRate).toString());
            AppLogUtil.logDebugTagged(tag, AppLogUtil.newStringBuilder("     MSI: ").append(this.msi).toString());
            AppLogUtil.logDebugTagged(tag, AppLogUtil.newStringBuilder("     BP Systolic: ").append(this.bpSystolic).toString());
            AppLogUtil.logDebugTagged(tag, AppLogUtil.newStringBuilder("     BP Diastolic: ").append(this.bpDiastolic).toString());
            AppLogUtil.logDebugTagged(tag, AppLogUtil.newStringBuilder("     BP Stroke: ").append(this.bpStroke).toString());
            AppLogUtil.logDebugTagged(tag, AppLogUtil.newStringBuilder("     BP Heart Attack: ").append(this.bpHeartAttack).toString());
            AppLogUtil.logDebugTagged(tag, AppLogUtil.newStringBuilder("     Age: ").append(this.age).toString());
            AppLogUtil.logDebugTagged(tag, AppLogUtil.newStringBuilder("     Height: ").append(this.heightCm).toString());
            AppLogUtil.logDebugTagged(tag, AppLogUtil.newStringBuilder("     Weight: ").append(this.weight).toString());
            AppLogUtil.logDebugTagged(tag, AppLogUtil.newStringBuilder("     Gender: ").append(this.gender).toString());
            AppLogUtil.logDebugTagged(tag, AppLogUtil.newStringBuilder("     Bmi: ").append(this.bmi).toString());
            AppLogUtil.logDebugTagged(tag, AppLogUtil.newStringBuilder("     Health Score: ").append(this.healthScore).toString());
            AppLogUtil.logDebugTagged(tag, AppLogUtil.newStringBuilder("     Covid-19 Score: ").append(this.covid19Score).toString());
            AppLogUtil.logDebugTagged(tag, AppLogUtil.newStringBuilder("     Waist to Height ").append(this.waistToHeight).toString());
            AppLogUtil.logDebugTagged(tag, AppLogUtil.newStringBuilder("     Body shape index ").append(this.bodyShapeIndex).toString());
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public float getEyeOpenness() {
        // Each FaceMetrics getter returns one stored field with no conversion. Here healthScore
        // comes back as-is, so an unreported value is still -1.
        return this.healthScore;
    }
    
    @Override
    public float getExposure() {
        return this.bpHeartAttack;
    }
    
    @Override
    public float getFocus() {
        return this.msi;
    }
    
    @Override
    public int getHeadIndex() {
        return this.bpDiastolic;
    }
    
    @Override
    public float getHeightRatio() {
        return this.bpStroke;
    }
    
    @Override
    public float getKeyScore() {
        return this.hrvSdnn;
    }
    
    @Override
    public int getLeftIndex() {
        return this.heartRate;
    }
    
    @Override
    public float getPitch() {
        return this.bpCvd;
    }
    
    @Override
    public int getQualityIndex() {
        // Returns measurementDataId, which is -1 when the response had no id.
        return this.measurementDataId;
    }
    
    @Override
    public float getRoll() {
        // Returns snr, which is NaN when neither SNR key was present.
        return this.snr;
    }
    
    @Override
    public int getSharpness() {
        return this.age;
    }
    
    @Override
    public int getUpperBound() {
        return this.bpSystolic;
    }
    
    @Override
    public int getVisibility() {
        return this.measurementType;
    }
    
    @Override
    public float getWarp() {
        return this.bmi;
    }
    
    @Override
    public float getWidthRatio() {
        return this.breathingRate;
    }
    
    @Override
    public boolean isMirrored() {
        final boolean b = true;
        boolean b2;
        // True only when snr is a number other than -100, -90 and -91. Some traces: 5.2 passes
        // both tests and returns true. -91 passes the first test but fails the inner one and
        // returns false. NaN, the default when no SNR signal arrived, returns false.
        if (!Float.isNaN(this.snr) && this.snr != -100.0f && this.snr != -90.0f) {
            b2 = b;
            if (this.snr != -91.0f) {
                return b2;
            }
        }
        b2 = false;
        return b2;
    }
    
    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        // The write order must match the Parcel constructor field for field. writeString accepts
        // null, so a null measurementId or valenceSignals survives the round trip as null.
        parcel.writeString(this.rawJson);
        parcel.writeInt(this.measurementDataId);
        parcel.writeInt(this.measurementType);
        parcel.writeString(this.measurementId);
        parcel.writeInt(this.heartRate);
        parcel.writeFloat(this.snr);
        parcel.writeFloat(this.msi);
        parcel.writeInt(this.bpSystolic);
        parcel.writeInt(this.bpDiastolic);
        parcel.writeFloat(this.bpStroke);
        parcel.writeFloat(this.bpHeartAttack);
        parcel.writeFloat(this.bpCvd);
        parcel.writeFloat(this.bpPp);
        parcel.writeFloat(this.bpTau);
        parcel.writeFloat(this.bpRpp);
        parcel.writeFloat(this.bpMap);
        parcel.writeFloat(this.breathingRate);
        parcel.writeInt(this.age);
        parcel.writeFloat(this.heightCm);
        parcel.writeFloat(this.weight);
        parcel.writeInt(this.gender);
        parcel.writeFloat(this.ageCardiovascular);
        parcel.writeFloat(this.bmi);
        parcel.writeFloat(this.bpConfidence);
        parcel.writeFloat(this.healthScore);
        parcel.writeFloat(this.hrvSdnn);
        parcel.writeFloat(this.ihbCount);
        parcel.writeFloat(this.risksScore);
        parcel.writeFloat(this.vitalScore);
        parcel.writeFloat(this.physioScore);
        parcel.writeFloat(this.physicalScore);
        parcel.writeFloat(this.mentalScore);
        parcel.writeFloat(this.covid19Score);
        parcel.writeFloat(this.visExprAnger);
        parcel.writeFloat(this.visExprHappiness);
        parcel.writeFloat(this.visExprFear);
        parcel.writeFloat(this.visExprNeutral);
        parcel.writeFloat(this.visExprSadness);
        parcel.writeFloat(this.visExprDisgust);
        parcel.writeFloat(this.visExprSurprise);
        parcel.writeFloat(this.visExprValenceAll);
        parcel.writeString(this.valenceSignals);
        parcel.writeFloat(this.waistToHeight);
        parcel.writeFloat(this.bodyShapeIndex);
    }
    
    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T)thrown;
    }
}
