package com.talritec.globexplorer.Utils;

import android.util.Log;

/**
 * Debug log: tag and message go to the Android system log only, never to the log file that
 * {@link Logger} writes.
 */
public class DLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
