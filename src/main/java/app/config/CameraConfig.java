/*
 * Camera settings stored under the section named after CameraController. One enum serves both
 * startup and runtime keys, and there are no startup defaults. The constructor first lets super
 * seed the defaults, then parses the JSON section and loads it.
 */
package app.config;

import android.content.Context;

import camera.CameraController;

import java.util.HashMap;
import java.util.Map;

public class CameraConfig extends AbstractConfig<CameraConfig.CameraParam, CameraConfig.CameraParam> {
    @Override
    public Map<CameraParam, Object> getRuntimeDefaults() {
        // These defaults are Integers, not strings, so getInteger reads them through toString; for
        // example MIN_ISO 50 reads as "50". 2000000000 is below Integer.MAX_VALUE, so it fits an
        // int. CAMERA_ID has no entry, so getRuntime returns null for it until JSON supplies a
        // value.
        Map<CameraParam, Object> defaults = new HashMap<>();
        defaults.put(CameraParam.MIN_RED, 40);
        defaults.put(CameraParam.MAX_RED, 100);
        defaults.put(CameraParam.MIN_GREEN, 105);
        defaults.put(CameraParam.MAX_GREEN, 135);
        defaults.put(CameraParam.MIN_BLUE, 105);
        defaults.put(CameraParam.MAX_BLUE, 135);
        defaults.put(CameraParam.MIN_EXPOSURE_TIME, 50000);
        defaults.put(CameraParam.MAX_EXPOSURE_TIME, 2000000000);
        defaults.put(CameraParam.MIN_ISO, 50);
        defaults.put(CameraParam.MAX_ISO, 1000);

        return defaults;
    }

    @Override
    public Map<CameraParam, String> getStartupDefaults() {
        return new HashMap<>();
    }

    public CameraConfig(Context context, String configJson) {
        super(context, configJson);
        parseJson(configJson);
        loadConfig(json);
    }

    @Override
    public String getSectionName() {
        return CameraController.class.getSimpleName();
    }

    @Override
    public String getDefaultJson() {
        return null;
    }

    public enum CameraParam {
        CAMERA_ID,
        MIN_RED,
        MAX_RED,
        MIN_GREEN,
        MAX_GREEN,
        MIN_BLUE,
        MAX_BLUE,
        MIN_EXPOSURE_TIME,
        MAX_EXPOSURE_TIME,
        MIN_ISO,
        MAX_ISO
    }

}
