/*
 * Keeps the application context and, on attach, initialises AuthConfig, SdkStarter and AuthSDK in
 * that order. It also holds a flag, set through setVS, that makes AuthSDK skip its check on each
 * activity resume.
 */
package com.wh.authsdk;

import android.content.Context;

public class AuthApplication {

    private static volatile AuthApplication mIns = null;
    private static Context mApplication;

    private boolean skipResumeCheck;

    public static AuthApplication getIns() {
        synchronized (AuthApplication.class) {
            if (mIns == null) {
                mIns = new AuthApplication();
            }
        }
        return mIns;
    }

    public void onCreate() {
        AuthConfig.getInstance().init(mApplication);
        SdkStarter.getInstance().start(mApplication);
        AuthSDK.getInstance().init(mApplication);
    }

    protected void attachBaseContext(Context application) {
        mApplication = application;
    }

    /**
     * Only the application context of the given Context is kept, so no Activity is held here. Each
     * call to attach runs all three init calls again.
     */
    public static void attach(Context context) {
        AuthLogger.d("AuthSDK", "attach");
        AuthApplication.getIns().attachBaseContext(context.getApplicationContext());
        AuthApplication.getIns().onCreate();
    }

    /**
     * When vs is true, AuthSDK still tracks resumed activities but returns before it schedules its
     * check.
     */
    public static void setVS(boolean vs) {
        AuthApplication.getIns().skipResumeCheck = vs;
    }

    public boolean isVs() {
        return skipResumeCheck;
    }
}
