/*
 * Pipeline update settings stored under the section named after Pipeline. Unlike the other
 * configs, it uses RegionParam for startup keys and UpdateParam for runtime keys, so getStartup
 * and getRuntime take different enums.
 */
package app.config;

import android.content.Context;

import f.vision.Pipeline;

import java.util.HashMap;
import java.util.Map;

public class UpdateConfig extends AbstractConfig<UpdateConfig.RegionParam, UpdateConfig.UpdateParam> {

    public UpdateConfig(Context context, String configJson) {
        super(context, configJson);
        parseJson(configJson);
        loadConfig(json);
    }

    @Override
    public Map<UpdateParam, Object> getRuntimeDefaults() {
        Map<UpdateParam, Object> defaults = new HashMap<>();
        // All four update flags default to "true". A JSON value other than y, yes or true, in any
        // case, makes getBoolean return false.
        defaults.put(UpdateParam.UPDATE_IMAGE, Boolean.TRUE.toString());
        defaults.put(UpdateParam.UPDATE_REGIONS, Boolean.TRUE.toString());
        defaults.put(UpdateParam.UPDATE_HISTOGRAM, Boolean.TRUE.toString());
        defaults.put(UpdateParam.UPDATE_LINE, Boolean.TRUE.toString());
        return defaults;
    }

    @Override
    public Map<RegionParam, String> getStartupDefaults() {
        // These startup values are opaque strings; getStartup returns them as stored, with no
        // parsing.
        Map<RegionParam, String> defaults = new HashMap<>();
        defaults.put(RegionParam.REGION_FACE, "1");
        defaults.put(RegionParam.REGION_FILTER, "*");
        defaults.put(RegionParam.HISTOGRAM_FACE, "1");
        defaults.put(RegionParam.HISTOGRAM_FILTER, "3#17#12#10");
        return defaults;
    }

    @Override
    public String getSectionName() {
        return Pipeline.class.getSimpleName();
    }

    @Override
    public String getDefaultJson() {
        return null;
    }

    public enum UpdateParam {
        UPDATE_IMAGE,
        UPDATE_REGIONS,
        UPDATE_LINE,
        UPDATE_HISTOGRAM

    }

    public enum RegionParam {
        REGION_FACE,
        REGION_FILTER,
        HISTOGRAM_FACE,
        HISTOGRAM_FILTER
    }
}
