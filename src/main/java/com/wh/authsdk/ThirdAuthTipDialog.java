/*
 * Shows a notice with a self-auth button and a third-party quick-auth button; each dismisses the
 * dialog, then calls its listener.
 */
package com.wh.authsdk;

import android.content.Context;
import android.view.View;

public class ThirdAuthTipDialog extends BaseDialog {

    public ThirdAuthTipDialog(Context context, String notice, View.OnClickListener selfListener,
                              View.OnClickListener thirdListener) {
        super(context, notice);
        addButton("自行实名认证", selfListener);
        addButton("虫虫助手快速认证", thirdListener);
    }
}
