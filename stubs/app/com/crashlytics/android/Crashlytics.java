/*
 * Stand-in for the Crashlytics crash-reporting SDK, which is not served: log() writes its
 * message to android.util.Log, where the SDK would also keep it for its crash reports.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
