/*
 * Real-name form dialog with name and ID inputs and a submit button that sends both in an
 * AddSdkAuthRequest. A second button, given the caller's onUseThird listener, is added only when
 * showThird is true. On success the adult flag of the returned AuthInfo goes to Callback.onResult.
 * On failure the message is toasted and the dialog stays open for another try.
 */
package com.wh.authsdk;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

public class AuthDialog extends BaseDialog {

    public interface Callback {
        void onResult(boolean isAdult);
    }

    public AuthDialog(final Activity activity, boolean showThird, final Callback callback, View.OnClickListener onUseThird) {
        super(activity, "实名认证", "根据国家防沉迷政策要求，需要实名认证后才能开始游戏。");
        final EditText nameInput = addInput("请输入你的真实姓名");
        final EditText idInput = addInput("请输入你的身份证号码");
        addButton("提交认证", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds and runs a new request from the trimmed inputs.
                AddSdkAuthRequest request = new AddSdkAuthRequest(activity,
                        nameInput.getText().toString().trim(), idInput.getText().toString().trim());
                request.setCallback(new BaseRequest.Callback() {
                    @Override
                    public void onSuccess(Object object) {
                        // Runs on the main thread; the cast requires AddSdkAuthRequest's
                        // readResults to return an AuthInfo.
                        callback.onResult(((AuthInfo) object).isAdult());
                    }

                    @Override
                    public void onFailure(int state, String errMsg) {
                        ToastHelper.showShortToast(activity, errMsg);
                    }
                });
                request.execute();
            }
        });
        if (showThird) {
            addButton("虫虫助手快速认证", onUseThird);
        }
    }
}
