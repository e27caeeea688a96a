package cn.galvilio.icdevicemanager.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Stand-in for the scale SDK's cache: numbers and lists kept across runs in the app's shared
 * preferences, lists as JSON.
 */
public class ICCacheManager {
    private static ICCacheManager instance;

    public static synchronized ICCacheManager shared() {
        if (instance == null) {
            instance = new ICCacheManager();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return ICConfigManager.shared().getContext().getSharedPreferences("icdevicemanager_cache", Context.MODE_PRIVATE);
    }

    public void setIntValue(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    /** 0 when nothing is stored under key. */
    public int getIntValue(String key) {
        return preferences().getInt(key, 0);
    }

    public void setArrayValue(String key, List<?> values) {
        preferences().edit().putString(key, new Gson().toJson(values)).apply();
    }

    /**
     * The stored list, maps as maps and whole numbers as Long (so their text has no decimal
     * point); null when nothing is stored under key.
     */
    public List<Object> getArrayValue(String key) {
        String json = preferences().getString(key, null);
        Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
        return json == null ? null : gson.fromJson(json, new TypeToken<List<Object>>() {}.getType());
    }
}
