/*
 * Tracks, per activity, the dialog this manager last showed on it, and remembers the class of the
 * most recent dialog shown anywhere. Each show method builds one of four dialog kinds and passes
 * it through a single step that records it before displaying it. removeActivity forgets and
 * dismisses an activity's dialog.
 */
package com.wh.authsdk;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class DialogManager {

    private static DialogManager mInstance;

    private final Map<Activity, BaseDialog> mDialogs = new HashMap<>();
    /**
     * Not cleared by removeActivity, so it outlives the activity it was shown on until
     * clearLastDialog is called.
     */
    private Class<? extends BaseDialog> mLastDialog;

    public static synchronized DialogManager getInstance() {
        if (mInstance == null) {
            mInstance = new DialogManager();
        }
        return mInstance;
    }

    private void show(Activity activity, BaseDialog dialog) {
        // A second dialog for the same activity replaces the map entry, so only the newest one is
        // found or dismissed later.
        mDialogs.put(activity, dialog);
        mLastDialog = dialog.getClass();
        dialog.show();
    }

    public void showAuthTipDialog(Activity activity, String notice, AuthTipDialog.Callback callback) {
        show(activity, new AuthTipDialog(activity, notice, callback));
    }

    public void showAuthDialog(Activity activity, boolean showThird, AdultAuthDialog.Callback callback,
                               View.OnClickListener thirdListener) {
        show(activity, new AdultAuthDialog(activity, showThird, callback, thirdListener));
    }

    public void showAdultTimeOverDialog(Activity activity, String notice, TimeOverDialog.Callback callback) {
        show(activity, new TimeOverDialog(activity, notice, callback));
    }

    public void showUseThirdAuthTipDialog(Activity activity, String notice, View.OnClickListener selfListener,
                                          View.OnClickListener thirdListener) {
        show(activity, new ThirdAuthTipDialog(activity, notice, selfListener, thirdListener));
    }

    public BaseDialog getCurrentDialog(Activity activity) {
        return mDialogs.get(activity);
    }

    public BaseDialog findDialog(Activity activity, Class<? extends BaseDialog> clazz) {
        // An activity with no entry gives null, because isInstance is false for null.
        return clazz.isInstance(mDialogs.get(activity)) ? mDialogs.get(activity) : null;
    }

    public Class<? extends BaseDialog> getLastDialog() {
        return mLastDialog;
    }

    public void clearLastDialog() {
        mLastDialog = null;
    }

    public void removeActivity(Activity activity) {
        BaseDialog dialog = mDialogs.remove(activity);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
