/*
 * Starts the auth SDK through AuthApplication.attach, initialises SdkHolder with an ExitRunnable,
 * then constructs an RNRDialogLayout with 10 dp converted to pixels for the given context.
 */
package com.zenbevio.wn;

import android.content.Context;

import com.torvenix.speedfloatingball.dialog.RNRDialogLayout;
import com.wh.authsdk.AuthApplication;
import com.zfork.multiplatforms.android.bomb.DisplayUtils;
import com.zfork.multiplatforms.android.bomb.SdkHolder;

public class UnityInit {
    public static void init(Context context) {
        AuthApplication.attach(context);
        SdkHolder.instance.init(context, new ExitRunnable());
        new RNRDialogLayout(context, DisplayUtils.dpToPx(10, context), RNRDialogLayout.DEFAULT_MODE);
    }
}
