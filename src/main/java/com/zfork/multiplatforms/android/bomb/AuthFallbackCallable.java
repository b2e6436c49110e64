package com.zfork.multiplatforms.android.bomb;

import com.torvenix.speedfloatingball.dialog.RNRDialogLayout;

import java.util.concurrent.Callable;

// When the check gives no verified account: back to the choice of manual or quick auth.
public class AuthFallbackCallable implements Callable<Void> {
    private final RNRDialogLayout layout;

    public AuthFallbackCallable(RNRDialogLayout layout) {
        this.layout = layout;
    }

    /**
     * Safe from any thread, because the rebuild is posted to the layout's thread. The return value
     * is always null.
     */
    @Override
    public Void call() {
        layout.post(new LayoutRunnable(layout, 2));
        return null;
    }
}
