/*
 * Fetches the info endpoint and copies its seven known keys into AuthConfig.
 */
package com.wh.authsdk;

import android.content.Context;

import org.json.JSONObject;

public class AuthInfoRequest extends BaseRequest {

    private static final String[] KEYS = {"realNameFlag", "authTipNotice", "adultTimeOverNotice",
            "thirdAuthSupported", "thirdPackage", "authInfo", "thirdAuthInfo"};

    public AuthInfoRequest(Context context) {
        super(context, "info", "");
    }

    @Override
    protected Object onData(JSONObject data) {
        for (String key : KEYS) {
            // A key absent from the reply is saved as null, which removes it, so a stale value
            // does not outlive a refresh.
            AuthConfig.getInstance().save(key, data.optString(key, null));
        }
        return data;
    }
}
