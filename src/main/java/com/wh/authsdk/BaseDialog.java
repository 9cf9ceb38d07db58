/*
 * Base for the SDK's non-cancelable dialogs, whose content is one vertical LinearLayout filled in
 * the order views are added, an optional notice first, so each view's index follows that order.
 */
package com.wh.authsdk;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BaseDialog extends Dialog {

    private final LinearLayout mLayout;

    public BaseDialog(Context context, String notice) {
        super(context);
        setCancelable(false);
        mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(mLayout);
        if (notice != null) {
            add(new TextView(context), notice);
        }
    }

    protected <T extends TextView> T add(T view, String text) {
        view.setText(text);
        mLayout.addView(view);
        return view;
    }

    protected void addButton(String text, View.OnClickListener listener) {
        add(new Button(getContext()), text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the listener runs lets the listener open another dialog
                // without this one staying on screen.
                dismiss();
                listener.onClick(v);
            }
        });
    }
}
