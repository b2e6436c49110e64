/*
 * Posted to an RNRDialogLayout to change it on the UI thread: mode 0 requests layout, 1 dismisses
 * its dialog, 2 rebuilds the choice view, and 3 replaces the content with the minor notice. Any
 * other mode does nothing.
 */
package com.zfork.multiplatforms.android.bomb;

import com.torvenix.speedfloatingball.dialog.RNRDialogLayout;

public class LayoutRunnable implements Runnable {
    private final RNRDialogLayout layout;
    private final int mode;

    public LayoutRunnable(RNRDialogLayout layout, int mode) {
        this.layout = layout;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                layout.requestLayout();
                break;
            case 1:
                layout.helper.dismiss();
                break;
            case 2:
                layout.clearViews();
                // Modes 2 and 3 pass the layout's scale as the padding for the build methods.
                layout.buildRealNameView(layout.scale, layout.getContext());
                break;
            case 3:
                layout.clearViews();
                layout.buildMinorNotice(layout.scale, layout.getContext());
                break;
        }
    }
}
