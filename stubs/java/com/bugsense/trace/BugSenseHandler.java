/*
 * Stand-in for the BugSense crash reporting service (not served by any registry): it reports
 * nothing and only writes to the log.
 */
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {

    private static boolean logging;

    public static void initAndStartSession(Context context, String apiKey) {
        if (logging) {
            Log.i("BugSense", "session started by " + context.getClass().getSimpleName());
        }
    }

    public static void setLogging(boolean logging) {
        BugSenseHandler.logging = logging;
    }

    public static void closeSession(Context context) {
        if (logging) {
            Log.i("BugSense", "session closed by " + context.getClass().getSimpleName());
        }
    }
}
