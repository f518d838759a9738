// Stand-in for Firebase's com.google.firebase.analytics.FirebaseAnalytics (firebase-analytics): nothing is sent to
// Google; each event and screen is recorded locally in the log (tag FirebaseAnalytics).
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() { }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * Any event name is logged here, while Firebase Analytics drops events whose names break its
     * naming rules.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder("event ").append(name);
        if (params != null) for (String k : params.keySet()) sb.append(' ').append(k).append('=').append(params.get(k));
        Log.i(TAG, sb.toString());
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        Log.i(TAG, "screen " + screenName + " (" + (screenClassOverride != null ? screenClassOverride
                : activity.getClass().getSimpleName()) + ")");
    }
}
