/*
 * Runs the anti-addiction flow from activity lifecycle callbacks. On each resume it schedules
 * either a one-time sync of auth state or a redisplay of the last dialog. The sync calls
 * SyncAuthRequest unless the stored record is already normal and adult; check() then picks the
 * auth tip, third-party tip, auth form or teenager time check. The time check asks the server for
 * remaining time and runs a one-second Timer countdown, showing the time-over dialog at zero. The
 * exit action of that dialog ends the process.
 */
package com.wh.authsdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AuthSDK {
    private static volatile AuthSDK mInstance;

    private Context mContext;
    private Handler mHandler;
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;
    /**
     * Ordered by when each activity was added, and the last element is treated as the top
     * activity. The contains checks keep out duplicates, and entries are removed on destroy.
     */
    private List<Activity> mActivityList = new ArrayList<>();

    /**
     * True until the first sync runs. After that, resumes only restore the last dialog.
     */
    private boolean mNeedSync = true;
    /**
     * Set once sync posts its work and not reset anywhere in this class, so sync sends at most one
     * request per instance.
     */
    private boolean mReq = false;

    private Timer mTimer;
    private boolean mTimerRunning = false;
    /**
     * Remaining countdown ticks of one second each, decremented on the Timer thread.
     */
    private long mSurplusTime;
    public static final long SECOND = 1000;

    public static AuthSDK getInstance() {
        synchronized (AuthSDK.class) {
            if (mInstance == null) {
                mInstance = new AuthSDK();
            }
        }
        return mInstance;
    }

    public void init(Context context) {
        mContext = context;
        // Uses a main-looper handler so posted dialog work runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (!mActivityList.contains(activity)) {
                    mActivityList.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Adding on resume as well means an activity created before init is still tracked
                // once it resumes.
                if (!mActivityList.contains(activity)) {
                    mActivityList.add(activity);
                }
                if (AuthApplication.getIns().isVs()) {
                    return;
                }
                AuthSDK.this.onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivityList.remove(activity);
                DialogManager.getInstance().onActivityDestroyed(activity);
            }
        };
        // Callbacks are registered only when the application context is an Application. Otherwise
        // the list stays empty and getTopActivity returns null.
        if (context.getApplicationContext() instanceof Application) {
            Application application = (Application) context.getApplicationContext();
            application.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        }
    }

    /**
     * Each resume posts a new runnable after 600 ms. Several may queue up, and the mReq guard in
     * sync limits them to one request.
     */
    private void onResume(Activity activity) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (AuthSDK.this.mNeedSync) {
                    AuthSDK.this.sync();
                } else {
                    AuthSDK.this.resumeDlg();
                }
            }
        };
        HandlerHelper.postDelayed(mHandler, runnable, 600);
    }

    private Activity getTopActivity() {
        AuthLogger.d("AuthSDK", mActivityList);
        if (mActivityList.isEmpty()) {
            return null;
        }
        int size = mActivityList.size();
        return mActivityList.get(size - 1);
    }

    /**
     * Shows the last dialog class DialogManager recorded again, unless an instance is already
     * showing on the top activity. Any stale dialog is dismissed first.
     */
    private void resumeDlg() {
        Class mLastDialog = DialogManager.getInstance().getLastDialog();
        if (mLastDialog != null) {
            Dialog dialog = DialogManager.getInstance().findDialog(getTopActivity(), mLastDialog);
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            DialogManager.getInstance().dismissDialog();
            if (mLastDialog == AuthDialog.class) {
                showAuthDlg();
            } else if (mLastDialog == AuthTipDialog.class) {
                showAuthTipDlg();
            } else if (mLastDialog == AdultTimeOverDialog.class) {
                showAdultTimeOverDlg();
            } else if (mLastDialog == ThirdAuthDialog.class) {
                // Rebuilds the third-party tip from stored provider data. If that data is missing
                // or unparseable, it falls back to the auth form without the third-party option.
                AuthInfo authInfoBean = AuthInfo.fromJson(AuthConfig.getInstance().getThirdAuthInfo());
                if (authInfoBean != null) {
                    showUseThirdAuthTipDlg(authInfoBean);
                } else {
                    showAuthDlg(null);
                }
            }
        }
    }

    private void showUseThirdAuthTipDlg(final AuthInfo authInfoBean) {
        final Activity activity = getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The second format argument is empty only when the first literal is empty.
        String msg = String.format("游客（未实名用户）请完成实名认证才可游戏。\n当前游戏已接入%s快速认证服务。如果您%s通过了国家网络防沉迷实名认证系统的真实认证，此服务可帮助您:", "虫虫助手", TextUtils.isEmpty("虫虫助手") ? "" : "已经在虫虫助手");
        DialogManager.getInstance().showThirdAuthTipDialog(activity, msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthSDK.this.showAuthDlg(authInfoBean);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthSDK.this.onUseThird(activity, authInfoBean);
            }
        });
    }

    /**
     * Accepting the provider data stores it as this app's own auth record. The teenager time check
     * then starts only for a minor.
     */
    private void onUseThird(Context context, AuthInfo authInfoBean) {
        DialogManager.getInstance().dismissDialog();
        ToastHelper.showShortToast(context, String.format("%s%s", "虫虫助手", "快速认证成功，正在开始游戏~"));
        AuthConfig.getInstance().saveAuthInfo(authInfoBean.toJsonString());
        if (!authInfoBean.isAdult()) {
            checkTeenagerGameTime();
        }
    }

    private void showAuthTipDlg() {
        final Activity activity = getTopActivity();
        if (activity == null ||
                activity.isFinishing()) {
            return;
        }
        String notice = AuthConfig.getInstance().getAuthTipNotice();
        if (TextUtils.isEmpty(notice)) {
            notice = "游客（未实名用户）请完成实名认证才可游戏。";
        }
        DialogManager.getInstance().showAuthTipDialog(activity,
                notice,
                new AuthTipDialog.Callback() {
                    @Override
                    public void onExit() {
                        // The exit choice ends the process with status -1.
                        System.exit(-1);
                    }

                    @Override
                    public void onConfirm() {
                        AuthSDK.this.showAuthDlg();
                    }
                });
    }

    private void showAuthDlg(final AuthInfo authInfoBean) {
        final Activity activity = getTopActivity();
        if (activity == null ||
                activity.isFinishing()) {
            return;
        }
        // The second argument offers the third-party option only when authInfoBean is non-null.
        DialogManager.getInstance().showAuthDialog(activity,
                authInfoBean != null,
                new AuthDialog.Callback() {
                    @Override
                    public void onResult(boolean isAdult) {
                        DialogManager.getInstance().dismissDialog();
                        if (!isAdult) {
                            AuthSDK.this.checkTeenagerGameTime();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AuthSDK.this.onUseThird(activity, authInfoBean);
                    }
                });
    }

    private void showAuthDlg() {
        // Provider data is offered only when third-party auth is enabled and its package is
        // installed.
        showAuthDlg(supportThirdAuth() ? AuthInfo.fromJson(AuthConfig.getInstance().getThirdAuthInfo()) : null);
    }

    private void showAdultTimeOverDlg() {
        Activity context = getTopActivity();
        // With no usable activity the dialog cannot be shown, so the process exits at once.
        if (context == null ||
                context.isFinishing()) {
            System.exit(-1);
            return;
        }
        String notice = AuthConfig.getInstance().getAdultTimeOverNotice();
        if (TextUtils.isEmpty(notice)) {
            notice = "根据未成年人防沉迷保护法，您今日不允许进行登陆，您可在周五，周六，周日及节假日20:00-21:00进行游戏。";
        }
        DialogManager.getInstance()
                .showAdultTimeOverDialog(context,
                        notice,
                        new AdultTimeOverDialog.Callback() {
                            @Override
                            public void onExit() {
                                System.exit(-1);
                            }
                        });
    }

    /**
     * Any request failure is handled like expired time and shows the time-over dialog.
     */
    public void checkTeenagerGameTime() {
        RemainTimeRequest request = new RemainTimeRequest(mContext);
        request.setCallback(new BaseRequest.Callback() {
            @Override
            public void onSuccess(Object object) {
                AuthSDK.this.checkRemainTime((RemainTimeBean) object);
            }

            @Override
            public void onFailure(int state, String errMsg) {
                AuthSDK.this.showAdultTimeOverDlg();
            }
        });
        request.execute();
    }

    private void checkRemainTime(RemainTimeBean bean) {
        // A null or expired bean shows the time-over dialog. Otherwise the remaining value becomes
        // the number of one-second ticks to count down.
        if (bean != null && !bean.isExpired()) {
            mSurplusTime = bean.getRemainTime();
            startCountDown();
        } else {
            showAdultTimeOverDlg();
        }
    }

    /**
     * Decides what to show after a sync: nothing when auth is not required; the provider route or
     * the auth tip when no record is stored; the auth form when the status is not normal; and the
     * time check for a minor.
     */
    private void check() {
        DialogManager.getInstance().dismissDialog();
        if (!needAuth()) {
            return;
        }
        AuthInfo authInfoBean = AuthInfo.fromJson(AuthConfig.getInstance().getAuthInfo());
        if (authInfoBean == null) {
            if (supportThirdAuth()) {
                // The provider query may block for a second while it launches the package. Stored
                // provider data is read back afterwards.
                AuthProviderHelper.queryAuthProvider();
                AuthInfo thirdAuthInfoBean = AuthInfo.fromJson(AuthConfig.getInstance().getThirdAuthInfo());
                if (thirdAuthInfoBean != null) {
                    showUseThirdAuthTipDlg(thirdAuthInfoBean);
                    return;
                }
            }
            showAuthTipDlg();
        } else if (!authInfoBean.isStatusNormal()) {
            showAuthDlg();
        } else if (!authInfoBean.isAdult()) {
            checkTeenagerGameTime();
        }
    }

    private boolean supportThirdAuth() {
        return AuthConfig.getInstance().isThirdAuthEnabled() && isInstall(AuthConfig.getInstance().getThirdPackageName());
    }

    /**
     * If the top activity already shows a dialog, this returns. An exception from the lookup, such
     * as no activity or no dialog, is ignored and the sync goes on.
     */
    private void sync() {
        try {
            BaseDialog dialog = DialogManager.getInstance().getCurrentDialog(getTopActivity());
            AuthLogger.d("AuthSDK", dialog);
            if (dialog.isShowing()) {
                return;
            }
        } catch (Exception e) {
        }
        if (mReq) {
            return;
        }
        mReq = true;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AuthInfo authInfoBean = AuthInfo.fromJson(AuthConfig.getInstance().getAuthInfo());
                // mNeedSync is cleared in both branches, so later resumes only restore dialogs. A
                // normal adult record skips the request entirely.
                if (authInfoBean != null && authInfoBean.isStatusNormal() && authInfoBean.isAdult()) {
                    AuthSDK.this.mNeedSync = false;
                    return;
                }
                AuthSDK.this.mNeedSync = false;
                AuthSDK.this.syncGameAuthInfo();
            }
        };
        HandlerHelper.postDelayed(mHandler,
                runnable,
                500);
    }

    private void syncGameAuthInfo() {
        SyncAuthRequest request = new SyncAuthRequest(mContext);
        request.setCallback(new BaseRequest.Callback() {
            // Both success and failure run check(); failure also toasts the server message.
            @Override
            public void onSuccess(Object object) {
                AuthSDK.this.check();
            }

            @Override
            public void onFailure(int state, String errMsg) {
                ToastHelper.showShortToast(AuthSDK.this.mContext, errMsg);
                AuthSDK.this.check();
            }
        });
        request.execute();
    }

    /**
     * Starts the time check only when auth is required and the stored record is normal and
     * non-adult.
     */
    private void showTeenagerGameTimeByAuthForNotAdult() {
        if (!needAuth()) {
            return;
        }
        AuthInfo authInfoBean = AuthInfo.fromJson(AuthConfig.getInstance().getAuthInfo());
        if (authInfoBean != null && authInfoBean.isStatusNormal() && !authInfoBean.isAdult()) {
            checkTeenagerGameTime();
        }
    }

    /**
     * mTimerRunning is cleared before cancel, so startCountDown can create a new Timer later.
     */
    private void cancelCountDown() {
        if (mTimer != null && mTimerRunning) {
            mTimerRunning = false;
            mTimer.cancel();
        }
    }

    private void startCountDown() {
        // Keeps a second Timer from starting while one is running.
        if (mTimerRunning) {
            return;
        }
        mTimerRunning = true;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, and the first tick fires at once. For example, 3 goes
                // to 2, 1, then 0 on the third tick, so the dialog shows after about two seconds.
                AuthSDK.this.mSurplusTime--;
                if (AuthSDK.this.mSurplusTime < 1) {
                    // The dialog must be shown on the main thread, so it is posted to mHandler
                    // before the timer is cancelled.
                    HandlerHelper.post(AuthSDK.this.mHandler, new Runnable() {
                        @Override
                        public void run() {
                            AuthSDK.this.showAdultTimeOverDlg();
                        }
                    });
                    AuthSDK.this.cancelCountDown();
                }
            }
        }, 0, SECOND);
    }

    /**
     * Auth is required unless the config value equals NO_NEED_AUTH, and null counts as required.
     */
    private boolean needAuth() {
        String supportRealName = AuthConfig.getInstance().getSupportRealName();
        return supportRealName == null || !TextUtils.equals(supportRealName, AuthInfo.NO_NEED_AUTH);
    }

    /**
     * Uses the top activity's package manager. With no tracked activity the lookup throws and the
     * method returns false.
     */
    private boolean isInstall(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            Context context = getTopActivity();
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public Context getCurrentContext() {
        Context context = getTopActivity();
        if (context == null) {
            context = mContext;
        }
        return context;
    }
}
