/*
 * Face-detection settings held in the section named after ResultSource, with all runtime defaults
 * stored as strings and no startup defaults. The constructor seeds the defaults, then parseJson
 * and loadConfig lay the section's runtimeConfig values over them. toEnum maps a text name to a
 * FaceParam constant.
 */
package app.config;

import android.content.Context;

import f.vision.ResultSource;

import java.util.HashMap;
import java.util.Map;

public class FaceDetectionConfig extends AbstractConfig<FaceDetectionConfig.FaceParam, FaceDetectionConfig.FaceParam> {
    @Override
    public Map<FaceParam, Object> getRuntimeDefaults() {
        // Each value is String.valueOf text, so the literal type decides which getter works. Float
        // literals give text like "15.0", which getFloat reads but getInteger rejects with null.
        // Int and long literals such as 50, 2000L or 6L give "50", "2000" and "6", which
        // getInteger, getLong or getFloat can read.
        Map<FaceParam, Object> defaults = new HashMap<>();
        defaults.put(FaceParam.BOX_CENTER_X_PCT, String.valueOf(50));
        defaults.put(FaceParam.BOX_CENTER_Y_PCT, String.valueOf(43));
        defaults.put(FaceParam.BOX_WIDTH_PCT, String.valueOf(56));
        defaults.put(FaceParam.BOX_HEIGHT_PCT, String.valueOf(53));
        defaults.put(FaceParam.MINIMUM_FRAME_RATE, String.valueOf(15.0F));
        defaults.put(FaceParam.DARK_THRESHOLD, String.valueOf(16));
        defaults.put(FaceParam.BRIGHT_THRESHOLD, String.valueOf(255));
        defaults.put(FaceParam.BACK_LIGHT_THRESHOLD, String.valueOf(255.0F));
        defaults.put(FaceParam.BACK_LIGHT_SEARCH_FACTOR, String.valueOf(1.5F));
        defaults.put(FaceParam.BACK_LIGHT_MAX_PIXELS_PCT, String.valueOf(85.0F));
        defaults.put(FaceParam.MAX_FACE_ROTATE_LR_DEG, String.valueOf(15.0F));
        defaults.put(FaceParam.MAX_FACE_ROTATE_UD_DEG, String.valueOf(25.0F));
        defaults.put(FaceParam.MIN_INTER_PUPIL_DIST_PX, String.valueOf(100.0F));
        defaults.put(FaceParam.MAX_FACE_MOVEMENT_MM, String.valueOf(10.0F));
        defaults.put(FaceParam.FACE_MOVEMENT_WINDOW_MS, String.valueOf(2000L));
        defaults.put(FaceParam.MAX_EYEBROW_MOVEMENT_MM, String.valueOf(6.0F));
        defaults.put(FaceParam.CAMERA_ROTATE_CHUNK_THRESHOLD, String.valueOf(0.25F));
        defaults.put(FaceParam.CAMERA_ROTATE_WINDOW_THRESHOLD, String.valueOf(0.05F));
        defaults.put(FaceParam.TOTAL_NUMBER_CHUNKS, String.valueOf(6L));
        defaults.put(FaceParam.DURATION_PER_CHUNK, String.valueOf(5.0F));

        // The CHECK_ flags all default to "false"; getBoolean turns one on only for y, yes or
        // true, in any case.
        defaults.put(FaceParam.CHECK_MINIMUM_FRAME_RATE, Boolean.FALSE.toString());
        defaults.put(FaceParam.CHECK_FACE_CENTERED, Boolean.FALSE.toString());
        defaults.put(FaceParam.CHECK_FACE_DISTANCE, Boolean.FALSE.toString());
        defaults.put(FaceParam.CHECK_FACE_DIRECTION, Boolean.FALSE.toString());
        defaults.put(FaceParam.CHECK_LIGHTING, Boolean.FALSE.toString());
        defaults.put(FaceParam.CHECK_FACE_MOVEMENT, Boolean.FALSE.toString());
        defaults.put(FaceParam.CHECK_BACK_LIGHT, Boolean.FALSE.toString());
        defaults.put(FaceParam.CHECK_EYEBROW_MOVEMENT, Boolean.FALSE.toString());
        defaults.put(FaceParam.CHECK_CAMERA_MOVEMENT, Boolean.FALSE.toString());

        return defaults;
    }

    @Override
    public Map<FaceParam, String> getStartupDefaults() {
        return new HashMap<>();
    }

    public FaceDetectionConfig(Context context, String configJson) {
        super(context, configJson);
        parseJson(configJson);
        loadConfig(json);
    }

    @Override
    public String getSectionName() {
        return ResultSource.class.getSimpleName();
    }

    /**
     * FaceParam.valueOf needs the exact constant name: other text throws IllegalArgumentException
     * and null throws NullPointerException. The return type is the raw Enum.
     */
    public Enum toEnum(String enumName) {
        FaceParam f = FaceParam.valueOf(enumName);
        return f;
    }

    @Override
    public String getDefaultJson() {
        return null;
    }

    public enum FaceParam {
        BOX_CENTER_X_PCT,
        BOX_CENTER_Y_PCT,
        BOX_WIDTH_PCT,
        BOX_HEIGHT_PCT,
        MINIMUM_FRAME_RATE,
        DARK_THRESHOLD,
        BRIGHT_THRESHOLD,
        BACK_LIGHT_THRESHOLD,
        BACK_LIGHT_SEARCH_FACTOR,
        BACK_LIGHT_MAX_PIXELS_PCT,
        MAX_FACE_ROTATE_LR_DEG,
        MAX_FACE_ROTATE_UD_DEG,
        MIN_INTER_PUPIL_DIST_PX,
        MAX_FACE_MOVEMENT_MM,
        FACE_MOVEMENT_WINDOW_MS,
        MAX_EYEBROW_MOVEMENT_MM,
        CAMERA_ROTATE_CHUNK_THRESHOLD,
        CAMERA_ROTATE_WINDOW_THRESHOLD,
        TOTAL_NUMBER_CHUNKS,
        DURATION_PER_CHUNK,
        CHECK_MINIMUM_FRAME_RATE,
        CHECK_FACE_CENTERED,
        CHECK_FACE_DISTANCE,
        CHECK_FACE_DIRECTION,
        CHECK_LIGHTING,
        CHECK_FACE_MOVEMENT,
        CHECK_BACK_LIGHT,
        CHECK_CAMERA_MOVEMENT,
        CHECK_EYEBROW_MOVEMENT
    }

}
