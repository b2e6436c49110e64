/*
 * A non-cancelable BaseDialog with a fixed title, the notice passed in, and one button whose click
 * calls Callback.onExit; the dialog itself never closes on that click.
 */
package com.wh.authsdk;

import android.app.Activity;
import android.view.View;

public class AdultTimeOverDialog extends BaseDialog {

    public interface Callback {
        void onExit();
    }

    public AdultTimeOverDialog(Activity activity, String notice, final Callback callback) {
        super(activity, "防沉迷提示", notice);
        addButton("退出游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onExit();
            }
        });
    }
}
