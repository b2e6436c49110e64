/*
 * Each click uses up one of the shared attemptsLeft and starts a new thread running
 * AuthCheckRunnable. Once none are left, a toast shows the maximum and points the user to manual
 * auth.
 */
package com.zfork.multiplatforms.android.bomb;

import android.view.View;
import android.widget.Toast;

import com.torvenix.speedfloatingball.dialog.RNRDialogLayout;

import java.util.concurrent.atomic.AtomicInteger;

// 快速认证: checks again while attempts are left.
public class CounterClickListener implements View.OnClickListener {
    private final RNRDialogLayout layout;
    private final AtomicInteger attemptsLeft;
    private final int max;

    public CounterClickListener(RNRDialogLayout layout, AtomicInteger attemptsLeft, int max) {
        this.layout = layout;
        this.attemptsLeft = attemptsLeft;
        this.max = max;
    }

    @Override
    public void onClick(View v) {
        // With attemptsLeft starting at 3, clicks one to three start checks and the fourth shows
        // the toast; this code never lowers the counter below 0.
        if (attemptsLeft.get() > 0) {
            attemptsLeft.decrementAndGet();
            new Thread(new AuthCheckRunnable(layout, layout.getContext(), layout.scale)).start();
        } else {
            Toast.makeText(layout.getContext(), "快速认证最多可尝试" + max + "次，请使用手动认证", Toast.LENGTH_SHORT).show();
        }
    }
}
