/*
 * Meant to run off the main thread; CounterClickListener starts it on a new thread. A saved auth
 * state of 2 posts LayoutRunnable mode 1, which dismisses the dialog. Any other state GETs the
 * quick-auth URL with the package name and hands the answer to RNRDialogLayout.handleAuthResponse.
 */
package com.zfork.multiplatforms.android.bomb;

import android.content.Context;

import com.torvenix.speedfloatingball.dialog.RNRDialogLayout;

// Asks the quick-auth server about this game's account, unless a verified adult was saved before.
public class AuthCheckRunnable implements Runnable {
    private final RNRDialogLayout layout;
    private final Context context;

    public AuthCheckRunnable(RNRDialogLayout layout, Context context, int scale) {
        this.layout = layout;
        this.context = context;
    }

    @Override
    public void run() {
        // 0 is read when no state has been saved, so a first run always goes to the network.
        if (SdkManager.getAuthState(context) == 2) {
            layout.post(new LayoutRunnable(layout, 1));
            return;
        }
        // The response is an empty string after any network failure.
        String response = SdkHolder.instance.request("?packageName=" + context.getPackageName(), null);
        RNRDialogLayout.handleAuthResponse(layout, response);
    }
}
