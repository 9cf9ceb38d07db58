/*
 * Wraps the JSON record the server returns for an authenticated player; a missing key reads as
 * false or an empty string, and malformed text makes parse return null.
 */
package com.wh.authsdk;

import org.json.JSONObject;

public class AuthInfoBean {

    private final JSONObject mJson;

    private AuthInfoBean(JSONObject json) {
        mJson = json;
    }

    public static AuthInfoBean parse(String json) {
        try {
            return new AuthInfoBean(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isRealNameAuthed() {
        return mJson.optBoolean("realNameAuthed");
    }

    public boolean isAdult() {
        return mJson.optBoolean("adult");
    }

    public String getToken() {
        return mJson.optString("token");
    }
}
