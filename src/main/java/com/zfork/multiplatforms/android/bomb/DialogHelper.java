package com.zfork.multiplatforms.android.bomb;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

// Shows a layout in a non-cancelable dialog on the activity that the layout was made for.
public class DialogHelper {
    private final Dialog dialog;

    /**
     * The context must be an activity, since a dialog window needs an activity's token to show.
     */
    public DialogHelper(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses can't close it; only dismiss does.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show(View layout) {
        dialog.setContentView(layout);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
