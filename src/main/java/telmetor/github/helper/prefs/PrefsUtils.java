/*
 * Stores and reads single values in one private SharedPreferences file per app, named after the
 * package with "_prefs" appended. Values are written with the editor method that matches their
 * runtime type; reads use the getter that matches the type of the default passed in.
 */
package telmetor.github.helper.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
    private static String getPrefsName(Context context) {
        return context.getPackageName() + "_prefs";
    }

    /**
     * String, Integer, Float, Long and Boolean values are stored in their own type; anything else
     * is stored as its toString() text, so 1.5 as a Double reads back as "1.5". A null value
     * throws NullPointerException. apply() saves in the background and returns at once.
     */
    public static void putValue(Context context, String name, Object value) {
        SharedPreferences preferences = context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof String) {
            editor.putString(name, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(name, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(name, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(name, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(name, (Boolean) value);
        } else {
            editor.putString(name, value.toString());
        }
        editor.apply();
    }

    /**
     * The default's type picks the getter, so the default must be of the stored type: a key
     * written as a Long and read with an Integer default makes SharedPreferences throw
     * ClassCastException. A null or unsupported default returns null without reading anything, and
     * callers must cast the result.
     */
    public static Object getValue(Context context, String name, Object defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return preferences.getString(name, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return preferences.getInt(name, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(name, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return preferences.getFloat(name, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return preferences.getLong(name, (Long) defaultValue);
        } else {
            return null;
        }
    }
}
