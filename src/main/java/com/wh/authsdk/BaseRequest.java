/*
 * Performs one GET to the auth server on a new thread and hands the outcome to a RequestCallback
 * on the main thread. Subclasses supply the action, the extra query text and an onData that turns
 * the reply's data object into a result. setCallback must come first, since the callback is used
 * unchecked.
 */
package com.wh.authsdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import org.json.JSONObject;

import java.net.URL;
import java.util.Scanner;

public abstract class BaseRequest {

    private final Handler mHandler;
    private final String mUrl;
    private RequestCallback mCallback;

    public BaseRequest(Context context, String action, String params) {
        mHandler = new Handler(context.getMainLooper());
        // The host comes from the authsdk.host system property. params is appended as given, so it
        // must begin with & and hold already encoded values.
        mUrl = System.getProperty("authsdk.host", "http://localhost:8686") + "/" + action
                + "?oaid=" + Uri.encode(AuthConfig.getInstance().getOaid())
                + "&token=" + Uri.encode(AuthConfig.getInstance().getLoginToken()) + params;
    }

    public void setCallback(RequestCallback callback) {
        mCallback = callback;
    }

    protected abstract Object onData(JSONObject data) throws Exception;

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String msg = "网络异常";
                Object data = null;
                try {
                    JSONObject json = new JSONObject(new Scanner(new URL(mUrl).openStream(), "UTF-8").useDelimiter("\\A").next());
                    // Any exception, including one from onData, leaves code at -1 and the default
                    // message, so onFail runs. A reply with code 400 and msg X gives onFail(400,
                    // X).
                    data = json.getInt("code") == 200 ? onData(json.getJSONObject("data")) : null;
                    msg = json.optString("msg");
                    code = json.getInt("code");
                } catch (Exception ignored) {
                }
                callBack(code, msg, data);
            }
        }).start();
    }

    private void callBack(int code, String msg, Object data) {
        HandlerUtil.post(mHandler, new Runnable() {
            @Override
            public void run() {
                if (code == 200) {
                    mCallback.onSuccess(data);
                } else {
                    mCallback.onFail(code, msg);
                }
            }
        });
    }
}
