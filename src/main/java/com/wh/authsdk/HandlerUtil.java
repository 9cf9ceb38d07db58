/*
 * Thin static wrappers that queue a Runnable on a Handler, either at once or after a delay in
 * milliseconds.
 */
package com.wh.authsdk;

import android.os.Handler;

public class HandlerUtil {

    public static void post(Handler handler, Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Handler handler, Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }
}
