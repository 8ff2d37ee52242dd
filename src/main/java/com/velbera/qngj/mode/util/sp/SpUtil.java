/*
 * Every accessor goes through sp(). On first use, sp() initialises the preferences from the
 * application context if init was not called, so reads and writes work without an explicit init.
 * Writes are applied in the background through apply.
 */
package com.velbera.qngj.mode.util.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.velbera.qngj.mode.common.MyApplication;

/**
 * App-wide key/value store over one SharedPreferences file ("sp"). Doubles are stored as floats,
 * so a value put as a double is read back with getFloat.
 */
public class SpUtil {

    private static final String NAME = "sp";
    private static SharedPreferences sp;

    public static void init(Context context) {
        // Only the application context is kept, so the static field never holds an activity.
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences sp() {
        if (sp == null) init(MyApplication.getContext());
        return sp;
    }

    /**
     * Booleans stay booleans, Float and Double are stored as float, null as "", anything else as
     * its text.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Double || value instanceof Float) {
            // A Double loses precision here: putting 0.1 as a double stores the float 0.1f.
            editor.putFloat(key, ((Number) value).floatValue());
        } else {
            // Integers and longs land here as text, so put("n", 5) is read back as "5" through
            // getString.
            editor.putString(key, value == null ? "" : value.toString());
        }
        editor.apply();
    }

    /**
     * Never null: "" when the key is missing.
     */
    public static String getString(String key) {
        String value = sp().getString(key, "");
        return value == null ? "" : value;
    }

    /**
     * Missing keys read as false here, and as 0f in getFloat.
     */
    public static boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public static float getFloat(String key) {
        return sp().getFloat(key, 0f);
    }

    public static void clear() {
        // Empties the whole file, not only some keys.
        sp().edit().clear().apply();
    }
}
