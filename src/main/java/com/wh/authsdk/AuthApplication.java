/*
 * Holds the running application in a static field so AuthConfig can reach preferences without a
 * Context, and sets it before starting the SDK.
 */
package com.wh.authsdk;

import android.app.Application;

public class AuthApplication extends Application {

    private static AuthApplication mIns;
    private boolean mVs;

    public static AuthApplication getIns() {
        return mIns;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mIns = this;
        AuthSDK.getInstance().init(this);
    }

    public boolean isVs() {
        return mVs;
    }

    public void setVs(boolean vs) {
        mVs = vs;
    }
}
