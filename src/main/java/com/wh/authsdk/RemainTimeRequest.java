/*
 * Asks the remainTime endpoint for the remaining time; a reply lacking remainTime throws and so
 * ends in onFail.
 */
package com.wh.authsdk;

import android.content.Context;

import org.json.JSONObject;

public class RemainTimeRequest extends BaseRequest {

    public RemainTimeRequest(Context context) {
        super(context, "remainTime", "");
    }

    @Override
    protected Object onData(JSONObject data) throws Exception {
        return new RemainTimeBean(data.getLong("remainTime"));
    }
}
