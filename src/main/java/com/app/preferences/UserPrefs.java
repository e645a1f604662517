/*
 * Caches the signed-in user both in memory and in preferences as Gson JSON. getLoggedInUser reads
 * the stored JSON only while nothing is cached. updateLoggedInUser and clearLoggedInUser change
 * both copies first and then tell each registered listener, so listeners see the new state.
 */
package com.app.preferences;

import android.content.Context;

import com.app.model.UserModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.preferences.BasePrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the signed-in user as Gson JSON and tells the listeners when it changes.
 */
public class UserPrefs extends BasePrefs
{
    static final String Prefsname = "prefs_user";
    static final String KEY_USER = "logged_in_user";

    Context context;
    UserModel loggedInUser;
    List<UserPrefsListener> listeners = new ArrayList<>();

    public UserPrefs(Context context)
    {
        this.context = context;
    }

    @Override
    public String getPrefsName()
    {
        return Prefsname;
    }

    @Override
    public Context getContext()
    {
        return context;
    }

    public UserModel getLoggedInUser()
    {
        // With a null cache and no stored JSON, or JSON that cannot be read, this check and read
        // repeat on every call.
        if (loggedInUser == null)
        {
            String json = getStringKeyValuePrefs(KEY_USER);
            if (isValidString(json))
            {
                // Malformed JSON is swallowed, which leaves the user null as if nobody were signed
                // in.
                try
                {
                    loggedInUser = new Gson().fromJson(json, UserModel.class);
                }
                catch (JsonSyntaxException ignored)
                {
                }
            }
        }
        return loggedInUser;
    }

    public void updateLoggedInUser(UserModel userModel)
    {
        if (userModel == null)
        {
            // A null user is ignored: nothing is stored and no listener is told.
            return;
        }
        loggedInUser = userModel;
        setStringKeyValuePrefs(KEY_USER, new Gson().toJson(userModel));
        // The loop runs over a copy, so a listener may add or remove listeners during its call
        // without breaking the loop.
        for (UserPrefsListener listener : new ArrayList<>(listeners))
        {
            listener.userLoggedIn(userModel);
        }
    }

    public void clearLoggedInUser()
    {
        loggedInUser = null;
        clearKeyValuePrefs(KEY_USER);
        for (UserPrefsListener listener : new ArrayList<>(listeners))
        {
            listener.userLoggedOut();
        }
    }

    public void addListener(UserPrefsListener listener)
    {
        // Duplicates are skipped, so a listener is told once per change however often it
        // registers.
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    public void removeListener(UserPrefsListener listener)
    {
        listeners.remove(listener);
    }

    public interface UserPrefsListener
    {
        void userLoggedIn(UserModel userModel);

        void userLoggedOut();
    }
}
