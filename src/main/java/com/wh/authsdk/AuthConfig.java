/*
 * Process-wide singleton for the SDK's settings: the server URL, read from the manifest's
 * auth_server_url meta-data, and values kept in the private "wh_auth_sdk" SharedPreferences. init
 * must run first, because every save and get method except getServerUrl dereferences preferences,
 * which is null until then. saveSettings stores the fields of the init response. saveAuthInfo and
 * saveAuthInfoFromProvider keep two separate auth records that their getters read back, null when
 * never saved.
 */
package com.wh.authsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import org.json.JSONObject;

public class AuthConfig {
    private static final AuthConfig INSTANCE = new AuthConfig();
    private static final String AUTH_INFO = "auth_info";
    private static final String THIRD_AUTH_INFO = "third_auth_info";
    private static final String SUPPORT_REAL_NAME = "supportRealName";
    private static final String AUTH_TIP_NOTICE = "authTipNotice";
    private static final String ADULT_TIME_OVER_NOTICE = "adultTimeOverNotice";
    private static final String THIRD_AUTH_ENABLED = "thirdAuthEnabled";
    private static final String THIRD_PACKAGE_NAME = "thirdPackageName";

    private SharedPreferences preferences;
    private String serverUrl;

    public static AuthConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences("wh_auth_sdk", Context.MODE_PRIVATE);
        // A missing meta-data bundle throws and is swallowed, leaving serverUrl unchanged. A
        // missing key instead sets it to null, and BaseRequest then fails to open the URL and
        // returns ERROR_RESULT.
        try {
            serverUrl = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("auth_server_url");
        } catch (Exception e) {
        }
    }

    public String getServerUrl() {
        return serverUrl;
    }

    // The game's settings as v3.sdk.init answers them.
    public void saveSettings(JSONObject results) {
        // optString turns an absent key into "" and optBoolean into false, so each save overwrites
        // every field and never keeps an earlier value. apply writes to disk asynchronously.
        preferences.edit()
                .putString(SUPPORT_REAL_NAME, results.optString(SUPPORT_REAL_NAME))
                .putString(AUTH_TIP_NOTICE, results.optString(AUTH_TIP_NOTICE))
                .putString(ADULT_TIME_OVER_NOTICE, results.optString(ADULT_TIME_OVER_NOTICE))
                .putBoolean(THIRD_AUTH_ENABLED, results.optBoolean(THIRD_AUTH_ENABLED))
                .putString(THIRD_PACKAGE_NAME, results.optString(THIRD_PACKAGE_NAME))
                .apply();
    }

    public void saveAuthInfo(String authInfo) {
        // A null authInfo removes the key, so getAuthInfo then returns null.
        preferences.edit().putString(AUTH_INFO, authInfo).apply();
    }

    public String getAuthInfo() {
        return preferences.getString(AUTH_INFO, null);
    }

    public void saveAuthInfoFromProvider(String authInfo) {
        preferences.edit().putString(THIRD_AUTH_INFO, authInfo).apply();
    }

    public String getThirdAuthInfo() {
        return preferences.getString(THIRD_AUTH_INFO, null);
    }

    /**
     * Kept as a string, not a boolean, exactly as the server sent it.
     */
    public String getSupportRealName() {
        return preferences.getString(SUPPORT_REAL_NAME, null);
    }

    public String getAuthTipNotice() {
        return preferences.getString(AUTH_TIP_NOTICE, null);
    }

    public String getAdultTimeOverNotice() {
        return preferences.getString(ADULT_TIME_OVER_NOTICE, null);
    }

    /**
     * false until saveSettings has run at least once.
     */
    public boolean isThirdAuthEnabled() {
        return preferences.getBoolean(THIRD_AUTH_ENABLED, false);
    }

    public String getThirdPackageName() {
        return preferences.getString(THIRD_PACKAGE_NAME, null);
    }
}
