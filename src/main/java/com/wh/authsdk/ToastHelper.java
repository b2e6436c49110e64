/*
 * Shows a toast of long or short duration. Toast.makeText needs a thread with a Looper, normally
 * the main thread.
 */
package com.wh.authsdk;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    public static void showLongToast(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }
}
