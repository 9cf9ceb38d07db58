/*
 * Builds the real-name entry dialog: a name field, an ID-number field and a submit button that
 * sends both to the server. On success it closes and reports whether the player is an adult; on
 * failure it toasts the server's message and stays open for another try. An optional extra button
 * hands off to the caller's third-party listener and closes the dialog.
 */
package com.wh.authsdk;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class AdultAuthDialog extends BaseDialog {

    public interface Callback {
        void onAuthResult(boolean isAdult);
    }

    public AdultAuthDialog(Context context, boolean showThird, Callback callback,
                           View.OnClickListener thirdListener) {
        // A null notice means no notice view, so the name field is child 0, the ID field child 1
        // and the submit button child 2.
        super(context, null);
        EditText nameEdit = add(new EditText(context), "");
        nameEdit.setHint("真实姓名");
        EditText idCardEdit = add(new EditText(context), "");
        idCardEdit.setHint("身份证号");
        add(new Button(context), "提交").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString();
                String idCard = idCardEdit.getText().toString();
                if (name.isEmpty() || idCard.isEmpty()) {
                    ToastUtil.show(context, "请输入姓名和身份证号");
                    return;
                }
                RealNameRequest request = new RealNameRequest(context, name, idCard);
                request.setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        dismiss();
                        // The cast holds because RealNameRequest.onData returns an AuthInfoBean.
                        callback.onAuthResult(((AuthInfoBean) data).isAdult());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        ToastUtil.show(context, msg);
                    }
                });
                request.execute();
            }
        });
        if (showThird) {
            addButton("虫虫助手快速认证", thirdListener);
        }
    }
}
