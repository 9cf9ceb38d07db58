/*
 * Shows a notice with an exit button and a go-to-auth button; each closes the dialog through
 * addButton, then calls its matching callback method.
 */
package com.wh.authsdk;

import android.content.Context;
import android.view.View;

public class AuthTipDialog extends BaseDialog {

    public interface Callback {
        void onExit();

        void onAuth();
    }

    public AuthTipDialog(Context context, String notice, Callback callback) {
        super(context, notice);
        addButton("退出游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onExit();
            }
        });
        addButton("去实名认证", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAuth();
            }
        });
    }
}
