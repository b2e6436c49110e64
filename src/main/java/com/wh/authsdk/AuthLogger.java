/*
 * Debug-logs any object through String.valueOf, so a null msg logs as "null".
 */
package com.wh.authsdk;

import android.util.Log;

public class AuthLogger {
    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
