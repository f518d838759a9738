// Stand-in for Firebase's com.google.firebase.crashlytics.FirebaseCrashlytics (firebase-crashlytics): nothing is
// sent to Google; each recorded exception is written locally to the log (tag FirebaseCrashlytics) with the custom keys.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private final Map<String, String> keys = new TreeMap<>();

    private FirebaseCrashlytics() { }

    public static FirebaseCrashlytics getInstance() { return INSTANCE; }

    public synchronized void setCustomKey(String key, String value) { keys.put(key, value); }

    public void recordException(Throwable throwable) {
        if (throwable == null) return;
        String k;
        synchronized (this) { k = keys.toString(); }
        Log.e("FirebaseCrashlytics", "non-fatal " + k, throwable);
    }
}
