package com.soltelio.qidianjiaoyu.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings, in one preferences file. */
public class SharedPreferencesUtil {

    /**
     * Every getData and putData call reads and writes this one file; a different name would start
     * from empty settings.
     */
    static final String FILE_NAME = "qidianjiaoyu";

    static SharedPreferences preferences() {
        return ContextUtil.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** The stored value of key, of the type of defValue (String, Boolean, Integer, Long or Float). */
    public static Object getData(String key, Object defValue) {
        SharedPreferences sp = preferences();
        if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        }
        // Any other defValue type, null included, lands here; a non-String defValue fails this
        // cast with ClassCastException.
        return sp.getString(key, (String) defValue);
    }

    /** Stores value by its type (String, Boolean, Integer, Long or Float). */
    public static void putData(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Anything not Boolean, Integer, Long or Float is stored as a String; a null value
            // removes the key.
            editor.putString(key, (String) value);
        }
        // apply() returns at once and writes to disk later; a getData right after already sees the
        // new value.
        editor.apply();
    }
}
