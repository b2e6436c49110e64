/*
 * Sends a real name and ID card number to the API method set in the constructor, and turns the
 * JSON reply into an AuthResult. buildParams fills the request fields and encrypts them when it
 * can. parseResponse reads the reply nested under the method name. On success it saves the raw
 * results string through AuthConfig before building the AuthInfo.
 */
package com.wh.authsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.TreeMap;

import org.json.JSONObject;

public class AddSdkAuthRequest extends BaseRequest {

    private String realName;
    private String idCardNumber;

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public AddSdkAuthRequest(Context context, String name, String idCardNumber) {
        super(context);
        realName = name;
        this.idCardNumber = idCardNumber;
        apiMethod = "v3.sdk.addSdkAuth";
    }

    @Override
    protected AuthResult parseResponse(String response) {
        try {
            JSONObject resultObject = new JSONObject(response);
            // The reply is keyed by the method name, e.g. {"v3.sdk.addSdkAuth": {...}}, so
            // apiMethod must match the key the server returns.
            JSONObject jsonObject = resultObject.getJSONObject(apiMethod);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.getString("msg");
            if (jsonObject.getBoolean("isSuccess")) {
                String results = jsonObject.optString("results");
                // The results string is stored before it is parsed, even when it is empty.
                AuthConfig.getInstance().saveAuthInfo(results);
                AuthInfo mAuthInfo;
                // An empty results string gives a default AuthInfo whose status is 0, so
                // isStatusNormal is false for it.
                if (TextUtils.isEmpty(results)) {
                    mAuthInfo = new AuthInfo();
                } else {
                    // The birthday comes from the ID card number sent in the request, not from the
                    // reply. The call returns null if results is not valid JSON.
                    mAuthInfo = AuthInfo.fromJsonWithIdCard(results, idCardNumber);
                }
                return new AuthResult(AuthResult.SUCCESS, mAuthInfo);
            } else {
                return new AuthResult(code, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse error, a missing key or a missing isSuccess all end here with ERROR_RESULT.
        return ERROR_RESULT;
    }

    @Override
    protected void buildParams(TreeMap<String, Object> kvMap) {
        try {
            // If encrypting either field throws, the catch block resends both fields in plain
            // form, and encode records which form the values are in.
            kvMap.put("id_card_number", encrypt(idCardNumber));
            kvMap.put("real_name", encrypt(realName));
            kvMap.put("encode", true);
        } catch (Exception e) {
            kvMap.put("id_card_number", idCardNumber);
            kvMap.put("real_name", realName);
            kvMap.put("encode", false);
        }
        kvMap.put("packageName", packageName);
    }
}
