/*
 * Sends a name and ID number to the auth endpoint, saves the returned record as authInfo and
 * returns it parsed as an AuthInfoBean.
 */
package com.wh.authsdk;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

public class RealNameRequest extends BaseRequest {

    public RealNameRequest(Context context, String name, String idCard) {
        super(context, "auth", "&name=" + Uri.encode(name) + "&idCard=" + Uri.encode(idCard));
    }

    @Override
    protected Object onData(JSONObject data) {
        AuthConfig.getInstance().save("authInfo", data.toString());
        return AuthInfoBean.parse(data.toString());
    }
}
