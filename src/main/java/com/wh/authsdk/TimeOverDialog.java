/*
 * Shows a notice with only an exit button; since BaseDialog can't be cancelled, that button is the
 * dialog's one way to close.
 */
package com.wh.authsdk;

import android.content.Context;
import android.view.View;

public class TimeOverDialog extends BaseDialog {

    public interface Callback {
        void onExit();
    }

    public TimeOverDialog(Context context, String notice, Callback callback) {
        super(context, notice);
        addButton("退出游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onExit();
            }
        });
    }
}
