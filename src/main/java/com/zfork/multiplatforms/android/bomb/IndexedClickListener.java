/*
 * Click handler keyed by index. Only index 6 acts: it calls SdkManager.exit through SdkHolder,
 * which needs init to have run first.
 */
package com.zfork.multiplatforms.android.bomb;

import android.view.View;

import com.torvenix.speedfloatingball.dialog.RNRDialogLayout;

public class IndexedClickListener implements View.OnClickListener {
    private final int index;
    private final RNRDialogLayout layout;

    public IndexedClickListener(int index, RNRDialogLayout layout) {
        this.index = index;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // Any other index does nothing.
        switch (index) {
            case 6:
                SdkHolder.instance.exit();
                break;
        }
    }
}
