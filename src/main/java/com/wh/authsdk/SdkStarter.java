/*
 * Singleton whose start sends a one-off v3.sdk.init request, built as an anonymous BaseRequest,
 * and saves the returned settings into AuthConfig on the worker thread. No callback is set, so the
 * outcome shows only through AuthConfig.
 */
package com.wh.authsdk;

import android.content.Context;

import java.util.TreeMap;

import org.json.JSONObject;

public class SdkStarter {
    private static final SdkStarter INSTANCE = new SdkStarter();

    public static SdkStarter getInstance() {
        return INSTANCE;
    }

    // Fetches the game's settings into AuthConfig; on failure the stored ones stay.
    public void start(Context context) {
        new BaseRequest(context) {
            {
                // The instance initializer runs after the BaseRequest constructor and before
                // execute, so request and parseResults see the method name.
                apiMethod = "v3.sdk.init";
            }

            @Override
            protected AuthResult parseResponse(String response) {
                return parseResults(response);
            }

            @Override
            protected Object readResults(String results) throws Exception {
                // Results that are not JSON throw here before anything is saved, and the request
                // ends as ERROR_RESULT.
                AuthConfig.getInstance().saveSettings(new JSONObject(results));
                return results;
            }

            @Override
            protected void buildParams(TreeMap<String, Object> kvMap) {
                kvMap.put("packageName", packageName);
            }
        }.execute();
    }
}
