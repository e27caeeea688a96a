/*
 * Exposure settings kept in the section named after ResultObserver. One enum serves startup and
 * runtime keys, startup has no defaults, and the constructor loads the JSON over the defaults
 * after super has seeded them.
 */
package app.config;

import android.content.Context;

import f.vision.ResultObserver;

import java.util.HashMap;
import java.util.Map;

public class ExposureConfig extends AbstractConfig<ExposureConfig.ExposureParam, ExposureConfig.ExposureParam> {

    public ExposureConfig(Context context, String configJson) {
        super(context, configJson);
        parseJson(configJson);
        loadConfig(json);
    }

    @Override
    public Map<ExposureParam, Object> getRuntimeDefaults() {
        // The colour bounds are Integers and the rest are strings, and both read the same way
        // through getString. MAX_PCT_OVER_EXPOSURE "3" and the duration "30000" parse with
        // getInteger or getLong, and the flags default to "false" for getBoolean.
        Map<ExposureParam, Object> defaults = new HashMap<>();
        defaults.put(ExposureParam.MIN_RED, 40);
        defaults.put(ExposureParam.MAX_RED, 100);
        defaults.put(ExposureParam.MIN_GREEN, 105);
        defaults.put(ExposureParam.MAX_GREEN, 135);
        defaults.put(ExposureParam.MIN_BLUE, 105);
        defaults.put(ExposureParam.MAX_BLUE, 135);
        defaults.put(ExposureParam.MAX_PCT_OVER_EXPOSURE, String.valueOf(3));
        defaults.put(ExposureParam.ENABLE_EXPOSURE_OPTIMIZATION, Boolean.FALSE.toString());
        defaults.put(ExposureParam.EXPOSURE_OPTIMIZATION_DURATION_MS, String.valueOf(30000));
        defaults.put(ExposureParam.USE_WHITE_BALANCE, Boolean.FALSE.toString());
        defaults.put(ExposureParam.USE_ISO_EXPOSURE_TIME, Boolean.FALSE.toString());
        defaults.put(ExposureParam.USE_AE_COMPENSATION, Boolean.FALSE.toString());
        // A JSON array written as one string. getString returns the text unparsed, so readers must
        // parse it themselves, and a JSON override replaces the whole list.
        defaults.put(ExposureParam.DEVICE_WHITE_LIST, "[\"OPPO_CPH1937\", \"motorola_moto g(7) supra\", \"samsung_SM-G960W\", \"LGE_LG-H933\"]");


        return defaults;
    }

    @Override
    public Map<ExposureParam, String> getStartupDefaults() {
        return new HashMap<>();
    }

    @Override
    public String getSectionName() {
        return ResultObserver.class.getSimpleName();
    }

    @Override
    public String getDefaultJson() {
        return null;
    }

    public enum ExposureParam {
        ENABLE_EXPOSURE_OPTIMIZATION,
        MIN_RED,
        MAX_RED,
        MIN_GREEN,
        MAX_GREEN,
        MIN_BLUE,
        MAX_BLUE,
        MAX_PCT_OVER_EXPOSURE,
        EXPOSURE_OPTIMIZATION_DURATION_MS,
        USE_WHITE_BALANCE,
        USE_ISO_EXPOSURE_TIME,
        USE_AE_COMPENSATION,
        DEVICE_WHITE_LIST
    }
}
