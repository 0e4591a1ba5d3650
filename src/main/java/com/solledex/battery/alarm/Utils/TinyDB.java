/*
 * Wraps the app's default SharedPreferences. Every put is applied at once, and reads fall back to
 * -1 for ints and "" for strings, which callers treat as unset.
 */
package com.solledex.battery.alarm.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class TinyDB {

    private SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public int getInt(String key) {
        // A stored -1 cannot be told apart from an absent key.
        return preferences.getInt(key, -1);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply updates memory immediately and writes to disk in the background, so a get straight
        // after already sees the value.
        preferences.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
