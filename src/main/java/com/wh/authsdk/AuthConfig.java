/*
 * Stores the SDK's settings and session values as strings in one private SharedPreferences file.
 * It reaches that file through the application held by AuthApplication, so it works only after
 * that application's onCreate has run.
 */
package com.wh.authsdk;

import android.content.Context;
import android.content.SharedPreferences;

public class AuthConfig {

    private static AuthConfig mInstance;

    public static synchronized AuthConfig getInstance() {
        if (mInstance == null) {
            mInstance = new AuthConfig();
        }
        return mInstance;
    }

    private SharedPreferences getPrefs() {
        return AuthApplication.getIns().getSharedPreferences("auth_sdk", Context.MODE_PRIVATE);
    }

    public void save(String key, String value) {
        // apply makes the value visible to later reads at once and writes it to disk in the
        // background.
        getPrefs().edit().putString(key, value).apply();
    }

    private String get(String key) {
        // A key never saved, or saved as null and thereby removed, reads back as an empty string.
        return getPrefs().getString(key, "");
    }

    public String getRealNameFlag() {
        return get("realNameFlag");
    }

    public String getAuthTipNotice() {
        return get("authTipNotice");
    }

    public String getAdultTimeOverNotice() {
        return get("adultTimeOverNotice");
    }

    public boolean isThirdAuthSupported() {
        // Only "true", in any letter case, gives true; an unset key gives false.
        return Boolean.parseBoolean(get("thirdAuthSupported"));
    }

    public String getThirdPackage() {
        return get("thirdPackage");
    }

    public String getAuthInfo() {
        return get("authInfo");
    }

    public String getThirdAuthInfo() {
        return get("thirdAuthInfo");
    }

    public String getLoginToken() {
        return get("loginToken");
    }

    public void setLoginToken(String token) {
        save("loginToken", token);
    }

    public String getOaid() {
        return get("oaid");
    }

    public void saveOaid(String oaid) {
        save("oaid", oaid);
    }
}
