/*
 * Dialog with two buttons side by side: the first runs onManual and the second onUseThird, both
 * supplied by the caller.
 */
package com.wh.authsdk;

import android.app.Activity;
import android.view.View;

public class ThirdAuthDialog extends BaseDialog {

    public ThirdAuthDialog(Activity activity, String msg, View.OnClickListener onManual, View.OnClickListener onUseThird) {
        super(activity, "实名认证", msg);
        addButton("手动认证", onManual);
        addButton("快速认证", onUseThird);
    }
}
