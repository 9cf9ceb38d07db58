/*
 * Logs at debug level, using the first argument as the tag and joining the rest with spaces:
 * log("A", "b", 1) logs "b 1".
 */
package com.wh.authsdk;

import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public class Logger {

    public static void log(Object... args) {
        Log.d(String.valueOf(args[0]), TextUtils.join(" ", Arrays.copyOfRange(args, 1, args.length)));
    }
}
