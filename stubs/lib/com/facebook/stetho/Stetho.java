// Stand-in for Facebook's com.facebook.stetho.Stetho (com.facebook.stetho:stetho, not served here): the Chrome
// DevTools debugging bridge. There is no DevTools client in this host, so it only notes that it was asked for.
package com.facebook.stetho;

import android.content.Context;
import android.util.Log;

public class Stetho {
    private Stetho() { }

    public static void initializeWithDefaults(Context context) {
        Log.i("Stetho", "DevTools bridge not available for " + context.getPackageName());
    }
}
