/*
 * Thin static wrappers over Handler.post and postDelayed that discard the boolean telling whether
 * the runnable was queued.
 */
package com.wh.authsdk;

import android.os.Handler;

public class HandlerHelper {
    public static void post(Handler handler, Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Handler handler, Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
