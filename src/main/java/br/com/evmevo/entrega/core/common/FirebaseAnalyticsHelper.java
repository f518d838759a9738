/*
 * Wraps one static FirebaseAnalytics instance shared by all callers. prepareAnalytics must run
 * first with a context; until it has, sendEvent and setCurrentScreen do nothing and report
 * nothing. The attribute overload copies a string map into a Bundle before logging.
 */
package br.com.evmevo.entrega.core.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class FirebaseAnalyticsHelper {

    private static FirebaseAnalytics sFirebaseAnalytics;
    private static Context sAppContext;

    private FirebaseAnalyticsHelper() { }

    public static void prepareAnalytics(Context applicationContext) {
        // The context is stored before the check, so a repeat call replaces it even when analytics
        // is already set up.
        sAppContext = applicationContext;

        if (isInitialized())
            return;

        initializeFirebaseAnalytics(sAppContext);
    }

    private static void initializeFirebaseAnalytics(Context applicationContext) {
        sFirebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext);
    }

    private static boolean isInitialized() {
        return sAppContext != null && sFirebaseAnalytics != null;
    }

    public static void sendEvent(String event) {
        if (isInitialized()) {
            // An empty Bundle logs the event without parameters.
            sFirebaseAnalytics.logEvent(event, new Bundle());
        }
    }

    public static void sendEvent(String event, Map<String, String> attributes) {
        if (isInitialized()) {
            Bundle bundle = new Bundle();
            // attributes must be non-null; each entry becomes one string parameter.
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }

            sFirebaseAnalytics.logEvent(event, bundle);
        }
    }

    /**
     * screenOverride is passed through as the screen class name.
     */
    public static void setCurrentScreen(Activity activity, String screenName, String screenOverride) {
        if (isInitialized()) {
            sFirebaseAnalytics.setCurrentScreen(activity, screenName, screenOverride);
        }
    }
}
