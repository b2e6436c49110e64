/*
 * Swaps the content of an RNRDialogLayout: each click clears its views, builds the view for the
 * mode with the stored padding and context, then refreshes the layout.
 */
package com.zfork.multiplatforms.android.bomb;

import android.content.Context;
import android.view.View;

import com.torvenix.speedfloatingball.dialog.RNRDialogLayout;

// Mode 0 (the form's back arrow) builds the choice view, mode 1 (手动认证) the form.
public class LayoutClickListener implements View.OnClickListener {
    private final RNRDialogLayout layout;
    private final Context context;
    private final int padding;
    private final int mode;

    public LayoutClickListener(RNRDialogLayout layout, Context context, int padding, int mode) {
        this.layout = layout;
        this.context = context;
        this.padding = padding;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // A mode other than 0 or 1 still clears the views and leaves the layout empty.
        layout.clearViews();
        switch (mode) {
            case 0:
                layout.buildRealNameView(padding, context);
                break;
            case 1:
                layout.buildAuthForm(padding, context);
                break;
        }
        // Runs for every mode, after the new views are in place.
        layout.refreshLayout();
    }
}
