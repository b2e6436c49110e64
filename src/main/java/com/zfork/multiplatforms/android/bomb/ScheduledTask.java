package com.zfork.multiplatforms.android.bomb;

import android.app.Activity;

import com.torvenix.speedfloatingball.dialog.RNRDialogLayout;

import java.util.TimerTask;

// Ends a minor's hour of play: shows RNRDialogLayout in the given mode on the top activity.
public class ScheduledTask extends TimerTask {
    private final int mode;

    public ScheduledTask(int mode) {
        this.mode = mode;
    }

    @Override
    public void run() {
        // Timer threads can't touch views, so the layout is built and shown on the top activity's
        // UI thread.
        final Activity activity = SdkHolder.instance.getTopActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RNRDialogLayout layout = new RNRDialogLayout(activity, DisplayUtils.dpToPx(10, activity), mode);
                new ActivityTask(layout, activity, 2).run();
            }
        });
    }
}
