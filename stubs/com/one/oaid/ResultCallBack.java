// Stand-in for the OAID library's callback.
package com.one.oaid;

public interface ResultCallBack {

    void onResult(String oaid);
}
