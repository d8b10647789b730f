package com.zenvelix.magnetmaze.view.navigation;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Reads activity parameters, preferring saved instance state over the launching intent, so values
 * survive recreation.
 */
public class IntentState {
    private Bundle savedState;
    private Activity activity;

    public IntentState(Activity activity, Bundle savedState) {
        this.activity = activity;
        this.savedState = savedState;
    }

    /**
     * An int parameter passed to an activity's intent. The saved state
     * is used if present.
     *
     * @param key the key of the parameter to retrieve.
     * @return the value of the parameter.
     */
    public int getIntParam(String key){
        int intExtra;

        if(savedState != null && savedState.containsKey(key)) {
            intExtra = savedState.getInt(key);
        } else {
            // -1 marks a missing int, so a real value of -1 is also logged as missing.
            intExtra = activity.getIntent().getIntExtra(key, -1);
        }

        if(intExtra == -1) {
            // Missing values are only logged with a stack trace; the sentinel is still returned.
            Log.e("IntentState", "Intent parameter for activity is missing.", new Exception());
        }

        return intExtra;
    }

    /**
     * String parameter passed to an activity's intent. The saved state
     * is used if present.
     *
     * @param key the key of the parameter to retrieve.
     * @return the value of the parameter.
     */
    public String getStringParam(String key){
        String stringExtra;


        if(savedState != null && savedState.containsKey(key)) {
            stringExtra = savedState.getString(key);
        } else {
            stringExtra = activity.getIntent().getStringExtra(key);
        }

        if(stringExtra == null || stringExtra.equals("")) {
            // An empty string counts as missing, but it is still returned unchanged, as is null.
            Log.e("IntentState", "Intent parameter for activity is missing.", new Exception());
        }

        return stringExtra;
    }
}
