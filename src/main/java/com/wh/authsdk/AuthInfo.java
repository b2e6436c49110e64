/*
 * Holds a user's real-name auth state and converts it to and from JSON: a status string, an
 * account status, a message and a birthday. Adulthood is decided first by the status string. If
 * that fails, it is decided by the age IdCardUtils derives from the birthday.
 */
package com.wh.authsdk;

import android.text.TextUtils;

import org.json.JSONObject;

public class AuthInfo {
    /**
     * AuthSDK.needAuth compares AuthConfig's supportRealName against NO_NEED_AUTH. Only an exact
     * match turns the auth flow off.
     */
    public static final String NO_NEED_AUTH = "no_need_auth";
    public static final String FORCE_AUTH = "force_auth";
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_SUSPENDED = 2;
    private String authMsg;
    private String authStatus;
    private String birthday;
    private int status;

    /**
     * Builds a record with normal status. These status literals must stay equal to the ones
     * compared in isAdultAuth and isAdult.
     */
    public AuthInfo(boolean adult, String birthday) {
        this.authStatus = adult ? "auth_sucess_adult" : "auth_sucess_teenage";
        this.birthday = birthday;
        this.status = STATUS_NORMAL;
    }

    public AuthInfo() {

    }

    public static AuthInfo fromJson(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            AuthInfo bean = new AuthInfo();
            JSONObject object = new JSONObject(str);
            // nullToEmpty turns the literal text "null" from the JSON into "".
            bean.authStatus = nullToEmpty(object.optString("authStatus"));
            // A missing status defaults to STATUS_NORMAL here. In fromJsonWithIdCard a missing
            // status becomes 0, which is not normal.
            bean.status = object.optInt("status", STATUS_NORMAL);
            bean.authMsg = object.optString("authMsg");
            bean.birthday = object.optString("birthday");
            return bean;
        } catch (Exception e) {
        }
        return null;
    }

    public static AuthInfo fromJsonWithIdCard(String str, String idCardNumber) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            AuthInfo bean = new AuthInfo();
            JSONObject object = new JSONObject(str);
            bean.authStatus = nullToEmpty(object.optString("authStatus"));
            bean.status = object.optInt("status");
            bean.authMsg = object.optString("authMsg");
            // The birthday is derived from the ID card number, not read from the JSON.
            bean.birthday = IdCardUtils.getBirthday(idCardNumber);
            return bean;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Only the exact text "null" is replaced. Null and "" are returned as they are, so the result
     * can still be null.
     */
    public static String nullToEmpty(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        if (str.equals("null")) {
            return "";
        }
        return str;
    }

    public boolean isAdultAuth() {
        return TextUtils.equals("auth_sucess_adult", authStatus);
    }

    public boolean isStatusNormal() {
        return status == STATUS_NORMAL;
    }

    public String getAuthMsg() {
        return authMsg;
    }

    /**
     * Returns "" on a JSON error. fromJson returns null for "", so a failed serialisation reads
     * back as no record.
     */
    public String toJsonString() {
        try {
            JSONObject object = new JSONObject();
            object.put("authStatus", authStatus);
            object.put("status", status);
            object.put("authMsg", authMsg);
            object.put("birthday", birthday);
            return object.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * This falls back to age when the status string is not the adult value. For example, a
     * birthday giving age 18 counts as adult and age 17 does not.
     */
    public boolean isAdult() {
        if (TextUtils.equals("auth_sucess_adult", authStatus)) {
            return true;
        }
        return IdCardUtils.getAge(birthday) >= 18;
    }
}
