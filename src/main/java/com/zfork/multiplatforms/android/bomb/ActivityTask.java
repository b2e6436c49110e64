package com.zfork.multiplatforms.android.bomb;

import android.app.Activity;

import com.torvenix.speedfloatingball.dialog.RNRDialogLayout;

// Posted to the activity's UI thread; mode 2 shows the layout in its dialog there.
public class ActivityTask implements Runnable {
    private final RNRDialogLayout layout;
    private final int mode;

    /**
     * activity is not kept. run must be on the UI thread, and any mode other than 2 does nothing.
     */
    public ActivityTask(RNRDialogLayout layout, Activity activity, int mode) {
        this.layout = layout;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 2:
                layout.helper.show(layout);
                break;
        }
    }
}
