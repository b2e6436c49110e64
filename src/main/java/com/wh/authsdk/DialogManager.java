/*
 * Lazily created singleton that holds at most one BaseDialog. Each show method builds its dialog
 * and passes it to show, which dismisses the previous dialog and records the new one's class.
 * dismissDialog clears both the dialog and the recorded class, while onActivityDestroyed clears
 * only the dialog, so getLastDialog still returns its class. findDialog and getCurrentDialog
 * return the dialog only when its owner is the given activity.
 */
package com.wh.authsdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

// Shows one SDK dialog at a time and remembers its class, so that it can be shown again on the next activity.
public class DialogManager {
    private static volatile DialogManager mInstance;

    private BaseDialog mDialog;
    private Class mLastDialog;

    public static DialogManager getInstance() {
        // Takes the lock on every call, not only the first; together with the volatile field, this
        // gives one instance across threads.
        synchronized (DialogManager.class) {
            if (mInstance == null) {
                mInstance = new DialogManager();
            }
        }
        return mInstance;
    }

    public void showAuthTipDialog(Activity activity, String notice, AuthTipDialog.Callback callback) {
        show(new AuthTipDialog(activity, notice, callback));
    }

    public void showAuthDialog(Activity activity, boolean showThird, AuthDialog.Callback callback, View.OnClickListener onUseThird) {
        show(new AuthDialog(activity, showThird, callback, onUseThird));
    }

    public void showThirdAuthTipDialog(Activity activity, String msg, View.OnClickListener onManual, View.OnClickListener onUseThird) {
        show(new ThirdAuthDialog(activity, msg, onManual, onUseThird));
    }

    public void showAdultTimeOverDialog(Activity activity, String notice, AdultTimeOverDialog.Callback callback) {
        show(new AdultTimeOverDialog(activity, notice, callback));
    }

    private void show(BaseDialog dialog) {
        // Dismissing first keeps only one SDK dialog on screen.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = dialog;
        mLastDialog = dialog.getClass();
        dialog.show();
    }

    public void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        // Cleared even when no dialog is showing, so nothing is recorded to be shown again.
        mLastDialog = null;
    }

    public Class getLastDialog() {
        return mLastDialog;
    }

    public Dialog findDialog(Activity activity, Class cls) {
        BaseDialog dialog = getCurrentDialog(activity);
        // Requires an exact class match; a subclass of cls returns null.
        return dialog != null && dialog.getClass() == cls ? dialog : null;
    }

    public BaseDialog getCurrentDialog(Activity activity) {
        // Compares against the owner set in BaseDialog; a dialog owned by another activity gives
        // null.
        return mDialog != null && mDialog.getOwnerActivity() == activity ? mDialog : null;
    }

    // Keeps the dialog's class, so that AuthSDK shows it again on the next activity.
    public void onActivityDestroyed(Activity activity) {
        // Dismissing before the activity is gone keeps its window from leaking; mLastDialog is
        // left untouched.
        if (getCurrentDialog(activity) != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
