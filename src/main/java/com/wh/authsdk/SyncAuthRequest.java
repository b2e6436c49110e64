/*
 * Fetches v3.sdk.getSdkAuth for this package, stores the results string unchanged through
 * AuthConfig.saveAuthInfo, and passes the same string to onSuccess.
 */
package com.wh.authsdk;

import android.content.Context;

import java.util.TreeMap;

public class SyncAuthRequest extends BaseRequest {

    public SyncAuthRequest(Context context) {
        super(context);
        apiMethod = "v3.sdk.getSdkAuth";
    }

    @Override
    protected AuthResult parseResponse(String response) {
        return parseResults(response);
    }

    // Empty results clear the saved auth info.
    @Override
    protected Object readResults(String results) {
        // Runs on the worker thread and is reached only when isSuccess is true, so server failures
        // leave the saved info as it was.
        AuthConfig.getInstance().saveAuthInfo(results);
        return results;
    }

    @Override
    protected void buildParams(TreeMap<String, Object> kvMap) {
        kvMap.put("packageName", packageName);
    }
}
