/*
 * Wraps the default SharedPreferences file: plain values pass straight through, while objects go
 * through one Gson instance and are stored as JSON strings in the same key space. Instances hold
 * nothing but that file, so any number of them can be made and they all see the same values.
 */
package lt.alberel.messenger.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

/**
 * The app's default SharedPreferences, with objects stored as JSON. Every put is saved at once.
 */
public class ComplexPreferences {
    private static final Gson GSON = new Gson();

    private final SharedPreferences mPreferences;

    private ComplexPreferences(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public static ComplexPreferences getDefaultComplexPreferences(Context context) {
        return new ComplexPreferences(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // commit writes to disk before returning, so a caller on the main thread waits for it; its
        // boolean result is dropped.
        mPreferences.edit().putString(key, value).commit();
    }

    public int getInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).commit();
    }

    public long getLong(String key, long defaultValue) {
        return mPreferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).commit();
    }

    public <T> T getObject(String key, Class<T> type) {
        String json = mPreferences.getString(key, null);
        // An absent key gives null; a stored string that does not match the type makes Gson throw.
        return json == null ? null : GSON.fromJson(json, type);
    }

    public void putObject(String key, Object object) {
        // A null object is saved as the text "null", which getObject reads back as null.
        mPreferences.edit().putString(key, GSON.toJson(object)).commit();
    }

    public boolean contains(String key) {
        return mPreferences.contains(key);
    }

    public void remove(String key) {
        // Clears plain and object values alike, since both live under the key.
        mPreferences.edit().remove(key).commit();
    }
}
