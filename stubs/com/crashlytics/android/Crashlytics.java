// Stand-in for Crashlytics: logs each exception.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    /**
     * Nothing is recorded for upload, unlike Crashlytics.
     */
    public static void logException(Throwable throwable) { Log.e("Crashlytics", "logException", throwable); }
}
