// Stand-in for the OAID library: reports the device's ANDROID_ID.
package com.one.oaid;

import android.content.Context;
import android.provider.Settings;

public class MyOAID {

    public static void getOAID(Context context, ResultCallBack callBack) {
        callBack.onResult(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
