/*
 * Notice dialog with two buttons placed left to right in one row: the first calls Callback.onExit
 * and the second Callback.onConfirm. Neither click dismisses the dialog, so the callback decides
 * what closes it.
 */
package com.wh.authsdk;

import android.app.Activity;
import android.view.View;

public class AuthTipDialog extends BaseDialog {

    public interface Callback {
        void onExit();

        void onConfirm();
    }

    public AuthTipDialog(Activity activity, String notice, final Callback callback) {
        super(activity, "实名认证", notice);
        addButton("退出游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onExit();
            }
        });
        addButton("去认证", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onConfirm();
            }
        });
    }
}
