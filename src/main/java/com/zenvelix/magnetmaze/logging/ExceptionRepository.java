/*
 * Stores critical exceptions in the default SharedPreferences as a string set of Gson JSON, and
 * logs and reports each one to analytics as it is saved. saveException adds an entry and
 * popException removes and returns one, so records survive restarts until they are popped.
 */
package com.zenvelix.magnetmaze.logging;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.zenvelix.magnetmaze.api.AnalyticsTracker;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ExceptionRepository
{
    private final Gson gson = new Gson();
    private final SharedPreferences preferences;
    private final Application application;

    public ExceptionRepository(Application application)
    {
        this.application = application;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(application);
    }

    private void saveSet(Set<String> set)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet("CriticalExceptions", set);
        editor.commit();
    }

    private Set<String> loadSet()
    {
        // The set returned by getStringSet must not be modified, so it is copied into a new
        // HashSet that can be changed and written back.
        return new HashSet<String>(preferences.getStringSet("CriticalExceptions", new HashSet<String>()));
    }

    public CriticalException popException()
    {
        Set<String> set = loadSet();

        if (set == null)
        {
            return null;
        }

        if (set.isEmpty())
        {
            return null;
        }

        Iterator<String> iterator = set.iterator();
        // HashSet order is unspecified, so the popped record is an arbitrary one, not necessarily
        // the oldest.
        String json = iterator.next();
        set.remove(json);
        saveSet(set);

        return gson.fromJson(json, CriticalException.class);
    }

    public void saveException(CriticalException ce)
    {
        try
        {
            Log.e("ExceptionRepository", "Critical exception: " + ce.type + ce.message);
            // The tracker is called before storing and inside the same try. If it throws, the
            // record is not stored and the failure is only logged.
            new AnalyticsTracker(application).sendCriticalException(ce);

            Set<String> set = loadSet();
            set.add(gson.toJson(ce));
            saveSet(set);
        }
        catch (Exception ex)
        {
            Log.e("ExceptionRepository", "Critical exception save failed", ex);
        }
    }
}
