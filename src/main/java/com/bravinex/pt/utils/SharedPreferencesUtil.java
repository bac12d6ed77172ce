package com.bravinex.pt.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravinex.pt.BaseApp;

/**
 * The app's key/value store (one SharedPreferences file, "app_settings"). It needs no init call:
 * the first getsInstance() opens the file through BaseApp.instance.
 */
public class SharedPreferencesUtil {

    private static SharedPreferencesUtil sInstance;
    private final SharedPreferences sp;

    private SharedPreferencesUtil(Context context) {
        sp = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getsInstance() {
        if (sInstance == null) {
            sInstance = new SharedPreferencesUtil(BaseApp.instance);
        }
        return sInstance;
    }

    /**
     * Stores a String, Boolean, Integer, Long or Float under its own type; anything else as its
     * toString().
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /** Never null: a missing key with a null default gives "". */
    public String getString(String key, String defValue) {
        String value = sp.getString(key, defValue);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
