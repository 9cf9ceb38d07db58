/*
 * Enforces a real-name and play-time check over the host app's activities. init registers
 * lifecycle callbacks that keep a list of live activities, with the last entry treated as the top
 * one. Each resume either runs a one-time sync or re-shows the dialog DialogManager last recorded.
 * The sync, after a 500 ms delay, fetches auth info from the server, and check() then picks the
 * auth tip, auth, third-party tip dialog or a remaining-time query for minors. A Timer counts
 * remaining time down off the main thread and posts the time-over dialog to the main thread at
 * zero.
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

import com.one.oaid.MyOAID;
import com.one.oaid.ResultCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AuthSDK {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile AuthSDK mInstance = null;

    /**
     * Holds each activity once, in the order it was first seen; the last element is used as the
     * top activity, and entries leave only on destroy.
     */
    private List<Activity> mActivityList = new ArrayList<>();
    private Context mContext;
    private Handler mHandler;
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;
    /**
     * True until the first delayed sync runs; after that, resumes only restore dialogs.
     */
    private boolean mNeedSync = true;
    /**
     * Set when a sync is scheduled, so several resumes arriving before the 500 ms delay fires
     * schedule only one sync.
     */
    private boolean mReq = false;
    /**
     * Remaining play time, lowered by one on each timer tick of SECOND ms.
     */
    private long mSurplusTime;
    private Timer mTimer;
    private boolean mTimerRunning = false;
    public static final long SECOND = 1000;

    /**
     * The outer check avoids locking once the instance exists; the inner check stops two threads
     * that both saw null from creating two instances.
     */
    public static AuthSDK getInstance() {
        if (mInstance == null) {
            synchronized (AuthSDK.class) {
                if (mInstance == null) {
                    mInstance = new AuthSDK();
                }
            }
        }
        return mInstance;
    }

    /**
     * The handler is bound to the main looper so posted dialogs run on the UI thread. If the
     * application context is not an Application, no callbacks are registered and the SDK never
     * reacts to activities.
     */
    public void init(Context context) {
        this.mContext = context;
        this.mHandler = new Handler(Looper.getMainLooper());

        mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // The contains check prevents duplicates, since resume adds activities as well.
                if (!mActivityList.contains(activity)) {
                    mActivityList.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Catches activities created before the callbacks were registered, which first
                // appear here.
                if (!mActivityList.contains(activity)) {
                    mActivityList.add(activity);
                }
                // When AuthApplication reports isVs, the activity is still tracked but no check
                // runs.
                if (AuthApplication.getIns().isVs()) {
                    return;
                }
                onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Dropping the activity from both lists keeps destroyed activities from being used
                // to show dialogs.
                mActivityList.remove(activity);
                DialogManager.getInstance().removeActivity(activity);
            }
        };

        if (context.getApplicationContext() instanceof Application) {
            Application application = (Application) context.getApplicationContext();
            application.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        }
    }

    private void onResume(Activity activity) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mNeedSync) {
                    sync();
                } else {
                    resumeDlg();
                }
            }
        };
        // For that one package name, the work is deferred 500 ms on the main handler; for any
        // other package, or a null activity, it runs at once on the calling thread.
        if (activity == null || !activity.getPackageName().equalsIgnoreCase("com.tf.emperor")) {
            runnable.run();
        } else {
            HandlerUtil.postDelayed(mHandler, runnable, 500);
        }
    }

    /**
     * Position comes from first insertion, so an older activity resumed again is not moved to the
     * top.
     */
    private Activity getTopActivity() {
        Logger.log("AuthSDK", mActivityList);
        if (mActivityList.isEmpty()) {
            return null;
        }
        return mActivityList.get(mActivityList.size() - 1);
    }

    /**
     * Rebuilds the last recorded dialog when it is no longer showing on the top activity, clearing
     * the record before re-showing it. For the third-party tip, the stored info is parsed again;
     * if that yields null, the plain auth dialog is shown without the third-party option.
     */
    private void resumeDlg() {
        Class<? extends BaseDialog> clazz = DialogManager.getInstance().getLastDialog();
        if (clazz != null) {
            Dialog dialog = DialogManager.getInstance().findDialog(getTopActivity(), clazz);
            if (dialog == null || !dialog.isShowing()) {
                DialogManager.getInstance().clearLastDialog();
                if (clazz == AdultAuthDialog.class) {
                    showAuthDlg();
                } else if (clazz == AuthTipDialog.class) {
                    showAuthTipDlg();
                } else if (clazz == TimeOverDialog.class) {
                    showAdultTimeOverDlg();
                } else if (clazz == ThirdAuthTipDialog.class) {
                    AuthInfoBean authInfoBean = AuthInfoBean.parse(AuthConfig.getInstance().getThirdAuthInfo());
                    if (authInfoBean != null) {
                        showUseThirdAuthTipDlg(authInfoBean);
                    } else {
                        showAuthDlg(null);
                    }
                }
            }
        }
    }

    private void showUseThirdAuthTipDlg(AuthInfoBean authInfoBean) {
        Activity activity = getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The first listener declines and opens the auth dialog with the bean, keeping the
        // third-party option; the second accepts the third-party login.
        DialogManager.getInstance().showUseThirdAuthTipDialog(activity, "游客（未实名用户）请完成实名认证才可游戏。\n当前游戏已接入虫虫助手快速认证服务。如果您已经在虫虫助手通过了国家网络防沉迷实名认证系统的真实认证，此服务可帮助您:", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAuthDlg(authInfoBean);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUseThird(activity, authInfoBean);
            }
        });
    }

    /**
     * Clearing the recorded dialog stops a later resume from bringing it back. The third-party
     * token becomes the login token; only minors then go on to the remaining-time check.
     */
    private void onUseThird(Context context, AuthInfoBean authInfoBean) {
        DialogManager.getInstance().clearLastDialog();
        ToastUtil.show(context, "虫虫助手快速认证成功，正在开始游戏~");
        AuthConfig.getInstance().setLoginToken(authInfoBean.getToken());
        if (!authInfoBean.isAdult()) {
            checkTeenagerGameTime();
        }
    }

    private void showAuthTipDlg() {
        Activity activity = getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String notice = AuthConfig.getInstance().getAuthTipNotice();
        // Falls back to the built-in notice when the configured one is empty.
        if (TextUtils.isEmpty(notice)) {
            notice = "游客（未实名用户）请完成实名认证才\n可游戏。";
        }
        DialogManager.getInstance().showAuthTipDialog(activity, notice, new AuthTipDialog.Callback() {
            @Override
            public void onExit() {
                // Exit ends the whole process with status -1.
                System.exit(-1);
            }

            @Override
            public void onAuth() {
                showAuthDlg();
            }
        });
    }

    private void showAuthDlg(AuthInfoBean authInfoBean) {
        Activity activity = getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A non-null bean is what enables the third-party button in the dialog.
        DialogManager.getInstance().showAuthDialog(activity, authInfoBean != null, new AdultAuthDialog.Callback() {
            @Override
            public void onAuthResult(boolean isAdult) {
                DialogManager.getInstance().clearLastDialog();
                if (!isAdult) {
                    checkTeenagerGameTime();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUseThird(activity, authInfoBean);
            }
        });
    }

    private void showAuthDlg() {
        // Third-party info is attached only when it is supported and the package is installed; a
        // null parse result still hides the option.
        showAuthDlg(supportThirdAuth() ? AuthInfoBean.parse(AuthConfig.getInstance().getThirdAuthInfo()) : null);
    }

    private void showAdultTimeOverDlg() {
        Activity activity = getTopActivity();
        // With no usable activity to show the block on, the process exits directly.
        if (activity == null || activity.isFinishing()) {
            System.exit(-1);
            return;
        }
        String notice = AuthConfig.getInstance().getAdultTimeOverNotice();
        if (TextUtils.isEmpty(notice)) {
            notice = "根据未成年人防沉迷保护法，您今日不\n允许进行登陆，您可在周五，周六，周\n日及节假日20:00-21:00进行游戏。";
        }
        DialogManager.getInstance().showAdultTimeOverDialog(activity, notice, new TimeOverDialog.Callback() {
            @Override
            public void onExit() {
                System.exit(-1);
            }
        });
    }

    /**
     * Any request failure is treated like time over, so play is blocked when the server cannot be
     * reached.
     */
    public void checkTeenagerGameTime() {
        RemainTimeRequest remainTimeRequest = new RemainTimeRequest(mContext);
        remainTimeRequest.setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                checkRemainTime((RemainTimeBean) data);
            }

            @Override
            public void onFail(int code, String msg) {
                showAdultTimeOverDlg();
            }
        });
        remainTimeRequest.execute();
    }

    /**
     * A missing or time-over result blocks play. Otherwise the remaining time is stored; if a
     * countdown is already running, startCountDown returns early and the running timer simply
     * continues from the new value.
     */
    private void checkRemainTime(RemainTimeBean remainTimeBean) {
        if (remainTimeBean == null || remainTimeBean.isTimeOver()) {
            showAdultTimeOverDlg();
            return;
        }
        mSurplusTime = remainTimeBean.getRemainTime();
        startCountDown();
    }

    /**
     * Runs after the server sync and decides which dialog, if any, the user must pass.
     */
    private void check() {
        DialogManager.getInstance().clearLastDialog();
        if (!needAuth()) {
            return;
        }
        AuthInfoBean authInfoBean = AuthInfoBean.parse(AuthConfig.getInstance().getAuthInfo());
        // No stored auth info means a guest: the third-party tip is offered when available,
        // otherwise the guest notice.
        if (authInfoBean == null) {
            // 可使用第三方（虫虫助手）认证
            if (supportThirdAuth()) {
                AuthInfoBean thirdAuthInfoBean = AuthInfoBean.parse(AuthConfig.getInstance().getThirdAuthInfo());
                if (thirdAuthInfoBean != null) {
                    showUseThirdAuthTipDlg(thirdAuthInfoBean);
                    return;
                }
            }
            showAuthTipDlg();
        } else {
            // 认证了
            if (!authInfoBean.isRealNameAuthed()) {
                showAuthDlg();
                return;
            }
            // 判断是否成年
            if (!authInfoBean.isAdult()) {
                checkTeenagerGameTime();
            }
        }
    }

    /**
     * Requires both the config flag and the configured package being installed.
     */
    private boolean supportThirdAuth() {
        return AuthConfig.getInstance().isThirdAuthSupported() && isInstall(AuthConfig.getInstance().getThirdPackage());
    }

    /**
     * Fetches the OAID asynchronously and saves it; an exception while starting the request is
     * swallowed so it never stops the sync.
     */
    private void initDid() {
        try {
            MyOAID.getOAID(getTopActivity(), new ResultCallBack() {
                @Override
                public void onResult(String oaid) {
                    Logger.log("AuthSDK", "initDid OnIdsAvailable", oaid);
                    AuthConfig.getInstance().saveOaid(oaid);
                }
            });
        } catch (Exception ignored) {
        }
    }

    private void sync() {
        initDid();
        try {
            // If getting or querying the current dialog throws, including a NullPointerException
            // when none is returned, the check is skipped and the sync continues.
            BaseDialog baseDialog = DialogManager.getInstance().getCurrentDialog(getTopActivity());
            Logger.log("AuthSDK", baseDialog);
            // A visible dialog returns before mReq is set and leaves mNeedSync true, so the next
            // resume tries again.
            if (baseDialog.isShowing()) {
                return;
            }
        } catch (Exception ignored) {
        }

        if (mReq) {
            return;
        }
        mReq = true;

        HandlerUtil.postDelayed(mHandler, new Runnable() {
            @Override
            public void run() {
                // A locally stored real-name-verified adult skips the server request. mNeedSync is
                // cleared on both paths, so later resumes only restore dialogs.
                AuthInfoBean authInfoBean = AuthInfoBean.parse(AuthConfig.getInstance().getAuthInfo());
                //已经认证了的
                if (authInfoBean != null && authInfoBean.isRealNameAuthed() && authInfoBean.isAdult()) {
                    mNeedSync = false;
                    return;
                }
                mNeedSync = false;
                syncGameAuthInfo();
            }
        }, 500);
    }

    /**
     * check runs on success and on failure alike, so the decision falls back to whatever auth info
     * is stored locally; a failure also shows the server message.
     */
    private void syncGameAuthInfo() {
        AuthInfoRequest authInfoRequest = new AuthInfoRequest(mContext);
        authInfoRequest.setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                check();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtil.show(mContext, msg);
                check();
            }
        });
        authInfoRequest.execute();
    }

    /**
     * Starts the remaining-time check only for a stored real-name-verified minor, and only while
     * auth is required.
     */
    private void showTeenagerGameTimeByAuthForNotAdult() {
        if (!needAuth()) {
            return;
        }
        AuthInfoBean authInfoBean = AuthInfoBean.parse(AuthConfig.getInstance().getAuthInfo());
        if (authInfoBean != null && authInfoBean.isRealNameAuthed() && !authInfoBean.isAdult()) {
            checkTeenagerGameTime();
        }
    }

    private void cancelCountDown() {
        // A second call, or a call before any countdown, does nothing.
        if (mTimer == null || !mTimerRunning) {
            return;
        }
        mTimerRunning = false;
        mTimer.cancel();
    }

    /**
     * The first tick runs at once (delay 0), then every SECOND ms on the Timer thread. Example:
     * mSurplusTime 3 becomes 2, 1 and then 0 on the third tick, which posts the time-over dialog
     * through mHandler and cancels the timer.
     */
    private void startCountDown() {
        if (mTimerRunning) {
            return;
        }
        mTimerRunning = true;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mSurplusTime -= 1L;
                if (mSurplusTime < 1) {
                    HandlerUtil.post(mHandler, new Runnable() {
                        @Override
                        public void run() {
                            showAdultTimeOverDlg();
                        }
                    });
                    cancelCountDown();
                }
            }
        }, 0, SECOND);
    }

    /**
     * Only the exact flag value no_need_auth switches the checks off; any other value, including
     * null, requires auth.
     */
    private boolean needAuth() {
        //不需要实名的条件
        return !TextUtils.equals(AuthConfig.getInstance().getRealNameFlag(), "no_need_auth");
    }

    private boolean isInstall(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            // getPackageInfo throws when the package is missing; the catch turns that, and a
            // NullPointerException when no top activity exists, into false.
            getTopActivity().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
