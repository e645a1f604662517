/*
 * Wraps one private SharedPreferences file chosen by the subclass and offers typed get, set and
 * remove calls on single keys. Every call reopens the file through getPrefs.
 */
package com.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the app's SharedPreferences files: one file per subclass, named by getPrefsName().
 */
public abstract class BasePrefs
{
    public abstract String getPrefsName();

    public abstract Context getContext();

    public SharedPreferences getPrefs()
    {
        return getContext().getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
    }

    public boolean isValidString(String data)
    {
        // Returns false for null, empty or whitespace-only text, so "  " is not valid.
        return data != null && !data.trim().isEmpty();
    }

    public String getStringKeyValuePrefs(String key)
    {
        return getPrefs().getString(key, null);
    }

    public void setStringKeyValuePrefs(String key, String value)
    {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after the write sees the new value.
        getPrefs().edit().putString(key, value).apply();
    }

    public long getLongKeyValuePrefs(String key, long defValue)
    {
        return getPrefs().getLong(key, defValue);
    }

    public void setLongKeyValuePrefs(String key, long value)
    {
        getPrefs().edit().putLong(key, value).apply();
    }

    public void clearKeyValuePrefs(String key)
    {
        getPrefs().edit().remove(key).apply();
    }
}
