/*
 * Keeps one component's settings as two string-keyed maps, startup values as strings and runtime
 * values as objects, and offers typed lookups by enum constant. The constructor seeds both maps
 * from the subclass defaults. A subclass constructor then calls parseJson, which narrows the JSON
 * text to the section named by getSectionName and stores it in the json field, and then
 * loadConfig(json), which writes that section's values over the defaults. Getters look a key up by
 * its enum name and fall back to the defaults map, and the typed getters parse the string form.
 * toJson writes both maps back in the shape loadConfig reads, and clone gives a copy with separate
 * maps.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.helpers.AppLogUtil;

import app.core.AppException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * StartupEnumType and RuntimeEnumType may be the same enum. Their constant names are the map keys,
 * so a JSON key reaches a getter only when it spells a constant exactly, case included.
 */
public abstract class AbstractConfig<StartupEnumType extends Enum<StartupEnumType>, RuntimeEnumType extends Enum<RuntimeEnumType>> implements Cloneable {
    public static final String TAG = AbstractConfig.class.getSimpleName();

    /**
     * Startup values keyed by enum constant name, filled with defaults first and then with JSON
     * strings from loadConfig.
     */
    public Map<String, String> startupParams;
    /**
     * Runtime values keyed by constant name. Defaults keep their own types (for example Integer),
     * while loadConfig stores Strings, so read them through getString or the typed getters.
     */
    public Map<String, Object> runtimeParams;
    /**
     * After parseJson this holds only this config's section, or an empty object, not the full
     * document passed in.
     */
    public JSONObject json;

    public abstract Map<RuntimeEnumType, Object> getRuntimeDefaults();

    public abstract Map<StartupEnumType, String> getStartupDefaults();

    /**
     * With null input the subclass's getDefaultJson text is parsed instead, and null or empty
     * default text gives an empty object. Malformed JSON is logged and rethrown as AppException.
     * Example: with section name Pipeline, {"Pipeline":{"runtimeConfig":{"UPDATE_LINE":"no"}}}
     * leaves json as {"runtimeConfig":{"UPDATE_LINE":"no"}}, and text without a Pipeline key
     * leaves an empty object.
     */
    public void parseJson(String configJson) {
        try {
            if (configJson != null) {
                json = new JSONObject(configJson);
            } else {
                String basicConfig = getDefaultJson();
                json = (basicConfig == null || basicConfig.isEmpty()) ? new JSONObject() : new JSONObject(basicConfig);
            }
        } catch (JSONException e) {
            Log.e("anu_", TAG, e);
            throw new AppException(e.getMessage());
        }
        if (json.has(getSectionName())) {
            json = json.optJSONObject(getSectionName());
        } else {
            json = new JSONObject();
        }
    }

    /**
     * Returns a copy of the config with its own parameter maps.
     */
    @Override
    public Object clone() {
        try {
            // super.clone copies fields shallowly, so json is shared with the original. Only the
            // two maps are replaced below, and their values are the same objects. The new maps are
            // plain HashMaps, not the synchronized wrappers the constructor makes.
            AbstractConfig ac = (AbstractConfig) super.clone();
            ac.startupParams = new HashMap<>();
            for (String key : startupParams.keySet()) {
                ac.startupParams.put(key, startupParams.get(key));
            }
            ac.runtimeParams = new HashMap<>();
            for (String key : runtimeParams.keySet()) {
                ac.runtimeParams.put(key, runtimeParams.get(key));
            }
            return ac;
        } catch (Throwable e) {
            // Object.clone throws only when Cloneable is missing, and this class implements it;
            // sneakyThrow rethrows whatever arrives without wrapping it.
            throw sneakyThrow(e);
        }
    }

    public abstract String getSectionName();

    /**
     * A null key throws NullPointerException. Because the constructor copies each default into
     * runtimeParams, the fallback below matters only for a name with no stored value, such as a
     * constant with no default entry; then the result is null.
     */
    public Object getRuntime(RuntimeEnumType key) {
        Objects.requireNonNull(key);
        Object runtimeParameter = runtimeParams.get(key.name());

        if (runtimeParameter == null) {
            runtimeParameter = getRuntimeDefaults().get(key);
        }

        return runtimeParameter;
    }

    /**
     * Matching is case-insensitive: y, yes and true give true, and n, no and false give false. A
     * missing value or any other text, such as "1" or "on", also gives false, so an unrecognised
     * setting cannot turn a flag on.
     */
    public boolean getBoolean(RuntimeEnumType key) {
        Boolean converted = null;
        String runtimeParameter = getString(key);
        if (runtimeParameter != null) {
            if (runtimeParameter.equalsIgnoreCase("y") || runtimeParameter.equalsIgnoreCase("yes") || runtimeParameter.equalsIgnoreCase("true")) {
                converted = true;
            } else if (runtimeParameter.equalsIgnoreCase("n") || runtimeParameter.equalsIgnoreCase("no") || runtimeParameter.equalsIgnoreCase("false")) {
                converted = false;
            }
        }

        return converted == null ? false : converted;
    }

    /**
     * Returns null after a warning for a missing, empty or unparseable value, so callers must
     * null-check before unboxing. Example: "15.0" gives 15.0f, and an Integer default 40 reads as
     * "40" and then 40.0f.
     */
    public Float getFloat(RuntimeEnumType key) {
        Float converted = null;
        String runtimeParameter = getString(key);
        if (TextUtils.isEmpty(runtimeParameter)) {
            Log.w("anu_", "Can not convert null to Float");
        } else {
            try {
                converted = Float.parseFloat(runtimeParameter);
            } catch (NumberFormatException ex) {
                Log.w("anu_", "Can not convert '" + runtimeParameter + "' to Float");
            }
        }
        return converted;
    }

    /**
     * Follows the same null-on-failure rule as getFloat. Decimal text such as "15.0" fails
     * Integer.parseInt and yields null, not 15.
     */
    public Integer getInteger(RuntimeEnumType key) {
        Integer converted = null;
        String runtimeParameter = getString(key);
        if (TextUtils.isEmpty(runtimeParameter)) {
            Log.w("anu_", "Can not convert null to Integer");
        } else {
            try {
                converted = Integer.parseInt(runtimeParameter);
            } catch (NumberFormatException ex) {
                Log.w("anu_", "Can not convert '" + runtimeParameter + "' to Integer");
            }
        }

        return converted;
    }

    /**
     * Works like getInteger but parses a long and logs through AppLogUtil; "2000" gives 2000L.
     */
    public Long getLong(RuntimeEnumType key) {
        Long converted = null;
        String runtimeParameter = getString(key);
        if (TextUtils.isEmpty(runtimeParameter)) {
            AppLogUtil.logWarningTagged(TAG, "Can not convert null to Long");
        } else {
            try {
                converted = Long.parseLong(runtimeParameter);
            } catch (NumberFormatException ex) {
                AppLogUtil.logWarningTagged(TAG, "Can not convert '" + runtimeParameter + "' to Long");
            }
        }

        return converted;
    }

    /**
     * Converts whatever getRuntime found with toString, so an Integer default 40 becomes "40". A
     * missing value stays null, and each typed getter builds on this result.
     */
    public String getString(RuntimeEnumType key) {
        Object runtimeParameter = getRuntime(key);
        String converted = null;
        if (runtimeParameter != null) {
            try {
                converted = runtimeParameter.toString();
            } catch (Exception ex) {
                Log.w("anu_", "Failed to convert runtimeParameter to string due to " + ex);
            }
        }

        return converted;
    }

    /**
     * A null key fails on key.name(). When the name is absent the defaults map is used, and the
     * resolved value, possibly null, is logged at debug level.
     */
    public String getStartup(StartupEnumType key) {
        String config = startupParams.get(key.name());
        if (config == null) {
            Map<StartupEnumType, String> startup = getStartupDefaults();
            config = startup.get(key);
        }
        AppLogUtil.logDebugTagged(TAG, "Startup key " + key.name() + " value " + config);
        return config;
    }

    /**
     * Expects the section object produced by parseJson. Values are read with getString and stored
     * as Strings. Keys are not checked against the enums, so unknown keys are kept and later
     * written back by toJson. An entry that raises JSONException is logged and skipped, and
     * IllegalArgumentException is skipped silently.
     */
    public void loadConfig(JSONObject configObject) {
        JSONObject startupConfig = configObject.optJSONObject("startupConfig");
        JSONObject runtimeConfig = configObject.optJSONObject("runtimeConfig");

        //without a startupConfig section, the whole object is read as startup config
        if (startupConfig != null) {
            Iterator<String> iter = startupConfig.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    String value = startupConfig.getString(key);
                    startupParams.put(key, value);
                } catch (JSONException e) {
                    Log.w("anu_", "Skipping start " + key + " due to: \n" + Log.getStackTraceString(e));
                } catch (IllegalArgumentException e) {
                }
            }
        } else {
            Iterator<String> iter = configObject.keys();
            if (iter != null) {
                while (iter.hasNext()) {
                    String key = iter.next();
                    try {
                        String value = configObject.getString(key);
                        startupParams.put(key, value);
                    } catch (JSONException e) {
                        Log.w("anu_", "Skipping start  " + key + " due to: \n" + Log.getStackTraceString(e));
                    } catch (IllegalArgumentException e) {
                    }
                }
            }
        }

        // Only an explicit runtimeConfig object feeds runtimeParams; without it, runtime values
        // stay at their defaults.
        if (runtimeConfig != null) {
            Iterator<String> iter = runtimeConfig.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    Object value = runtimeConfig.getString(key);
                    runtimeParams.put(key, value);
                } catch (JSONException e) {
                    Log.w("anu_", "Skipping runtime " + key + " due to: \n" + Log.getStackTraceString(e));
                } catch (IllegalArgumentException e) {
                }
            }
        }
    }

    /**
     * Runs before the subclass constructor body, so getStartupDefaults and getRuntimeDefaults must
     * not depend on subclass fields. A null defaults map is allowed and leaves that map empty.
     */
    public AbstractConfig(Context context, String configJson) {
        Map<StartupEnumType, String> stringStartupDefaults = getStartupDefaults();
        Map<RuntimeEnumType, Object> stringRuntimeDefaults = getRuntimeDefaults();
        startupParams = Collections.synchronizedMap(new HashMap<>());
        runtimeParams = Collections.synchronizedMap(new HashMap<>());

        if (stringStartupDefaults != null) {
            for (StartupEnumType en : stringStartupDefaults.keySet()) {
                startupParams.put(en.name(), stringStartupDefaults.get(en));
            }
        }

        if (stringRuntimeDefaults != null) {
            for (RuntimeEnumType en : stringRuntimeDefaults.keySet()) {
                runtimeParams.put(en.name(), stringRuntimeDefaults.get(en));
            }
        }
    }

    /**
     * Output has the shape {section:{startupConfig:{...},runtimeConfig:{...}}}, which parseJson
     * selects and loadConfig reads.
     */
    public JSONObject toJson() {
        //startup and runtime parameters are saved under the section name as key-value pairs
        JSONObject currentConfig = new JSONObject();
        JSONObject body = new JSONObject();
        JSONObject startupConfig = new JSONObject();
        JSONObject runtimeConfig = new JSONObject();

        try {
            for (String key : startupParams.keySet()) {
                Objects.requireNonNull(key);

                String value = startupParams.get(key);
                startupConfig.put(key, value);
            }
            body.put("startupConfig", startupConfig);

            for (String key : runtimeParams.keySet()) {
                Object value = runtimeParams.get(key);
                // JSONObject.put with a null value removes the key, so null entries are left out.
                runtimeConfig.put(key, value);
            }
            body.put("runtimeConfig", runtimeConfig);

            // An exception above is swallowed. Because the section is added only on this last
            // step, a failure returns an empty object.
            currentConfig.put(getSectionName(), body);
        } catch (Exception e) {
        }
        return currentConfig;
    }

    /**
     * Used only by parseJson when configJson is null; returning null or empty text means an empty
     * section.
     */
    public abstract String getDefaultJson();

    // rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
