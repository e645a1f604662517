/*
 * Keeps dynamic splash data in its own preferences file as Gson JSON, plus its updatedAt time
 * under a second key. updateDynamicSplashData writes both keys and caches the object.
 * reloadDynamicSplashData rereads the JSON into that cache. getDynamicSplashData returns only the
 * cache, so it is null in a new instance until one of the other two has run.
 */
package com.app.preferences;

import android.content.Context;

import com.app.model.DynamicSplashData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.preferences.BasePrefs;

public class SplashPrefs extends BasePrefs {
    Context context;
    static final String Prefsname = "prefs_splash";
    static String KEY_SPLASH_DATA = "splash_data";
    static String KEY_SPLASH_UPDATED_AT = "splash_updated_at";

    DynamicSplashData dynamicSplashData;
    public SplashPrefs(Context context) {
        this.context = context;
    }

    @Override
    public String getPrefsName() {
        return Prefsname;
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Returns -1 when no update time has been stored.
     */
    public long getSplashUpdatedAt() {
        return getLongKeyValuePrefs(KEY_SPLASH_UPDATED_AT, -1L);
    }

    public void updateDynamicSplashData(DynamicSplashData dynamicSplashData) {
        // A null argument leaves both the stored values and the cache unchanged.
        if (dynamicSplashData == null)
            return;
        // Runs before toJson, so any state it puts on the object is included in the stored JSON.
        dynamicSplashData.generateByteData();
        Gson gson = new Gson();
        String json = gson.toJson(dynamicSplashData);
        setStringKeyValuePrefs(KEY_SPLASH_DATA, json);
        setLongKeyValuePrefs(KEY_SPLASH_UPDATED_AT, dynamicSplashData.getUpdatedAt());
        this.dynamicSplashData=dynamicSplashData;
    }
    public DynamicSplashData getDynamicSplashData(){
        return dynamicSplashData;
    }
    /**
     * Returns null, and also sets the cache to null, when the stored string fails isValidString or
     * cannot be parsed as JSON.
     */
    public DynamicSplashData reloadDynamicSplashData() {
        DynamicSplashData dynamicSplashData = null;
        try {
            String strJson = getStringKeyValuePrefs(KEY_SPLASH_DATA);
            if (isValidString(strJson)) {
                Gson gson = new Gson();
                dynamicSplashData = gson.fromJson(strJson, DynamicSplashData.class);
            }
        } catch (JsonSyntaxException ignored) {
            // malformed stored data is treated as absent
        }
        this.dynamicSplashData=dynamicSplashData;
        return dynamicSplashData;
    }
}
