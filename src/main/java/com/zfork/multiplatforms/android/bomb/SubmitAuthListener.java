/*
 * Handles the submit button of the manual real-name form. It reads both fields and trims them, and
 * if either is empty it shows a toast and stops. Otherwise it builds a JSON body from the app's
 * package name, the name and the ID number, and sends it from a new thread through
 * SdkHolder.instance. The reply goes to RNRDialogLayout.handleAuthResponse together with the
 * layout this listener was built with.
 */
package com.zfork.multiplatforms.android.bomb;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torvenix.speedfloatingball.dialog.RNRDialogLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// 提交认证: sends the name and ID card number to the quick-auth server.
public class SubmitAuthListener implements View.OnClickListener {
    private final RNRDialogLayout layout;
    private final EditText nameInput;
    private final EditText idInput;
    private final Context context;

    public SubmitAuthListener(RNRDialogLayout layout, EditText nameInput, EditText idInput, Context context) {
        this.layout = layout;
        this.nameInput = nameInput;
        this.idInput = idInput;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        String realName = nameInput.getText().toString().trim();
        String idCard = idInput.getText().toString().trim();
        // The name is checked before the ID, so with both fields blank only the name toast shows
        // and no request is sent; QuickAuthTest relies on this order.
        if (TextUtils.isEmpty(realName)) {
            Toast.makeText(context, "请输入你的真实姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            Toast.makeText(context, "请输入你的身份证号码", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("packageName", context.getPackageName());
        params.put("realName", realName);
        params.put("idCard", idCard);
        // Built from a HashMap, so the key order in the JSON text is not fixed.
        final String body = new JSONObject(params).toString();
        // The request runs on a new worker thread, so handleAuthResponse is called from that
        // thread, not the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RNRDialogLayout.handleAuthResponse(layout, SdkHolder.instance.request("", body));
            }
        }).start();
    }
}
