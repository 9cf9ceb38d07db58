/*
 * Receives a BaseRequest outcome: onSuccess for code 200, onFail otherwise.
 */
package com.wh.authsdk;

public interface RequestCallback {

    void onSuccess(Object data);

    void onFail(int code, String msg);
}
