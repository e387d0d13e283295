/*
 * Stores single values in the private preference file cs_master. The runtime type of the default
 * (on read) or of the value (on write) selects the typed getter or putter. Values that are not
 * Boolean, Integer or Long are always handled as String.
 */
package com.yd.master.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preference file; the default's type (Boolean, Integer, Long, else String) picks the getter.
 */
public class SharedPreferenceUtil {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("cs_master", Context.MODE_PRIVATE);
    }

    public static Object getPreference(Context context, String key, Object defaultValue) {
        SharedPreferences sp = preferences(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // Any other default, null included, falls through to getString. A default that is not null
        // and not a String throws ClassCastException at this cast.
        return sp.getString(key, (String) defaultValue);
    }

    public static void savePreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Every type not listed above goes through this String cast, so a Float or Double
            // value throws ClassCastException here.
            editor.putString(key, (String) value);
        }
        // apply writes to disk in the background, but the in-memory copy is updated at once, so an
        // immediate getPreference already sees the new value.
        editor.apply();
    }
}
