/*
 * Calls v3.sdk.getRemainTime with the package name and, through parseResults, turns the results
 * JSON into a RemainTimeBean that onSuccess receives.
 */
package com.wh.authsdk;

import android.content.Context;

import java.util.TreeMap;

import org.json.JSONObject;

public class RemainTimeRequest extends BaseRequest {

    public RemainTimeRequest(Context context) {
        super(context);
        apiMethod = "v3.sdk.getRemainTime";
    }

    @Override
    protected AuthResult parseResponse(String response) {
        return parseResults(response);
    }

    @Override
    protected Object readResults(String results) throws Exception {
        JSONObject object = new JSONObject(results);
        // Missing fields read as 0 and false; results that are not JSON throw, and parseResults
        // returns ERROR_RESULT.
        return new RemainTimeBean(object.optLong("remainTime"), object.optBoolean("isExpired"));
    }

    @Override
    protected void buildParams(TreeMap<String, Object> kvMap) {
        kvMap.put("packageName", packageName);
    }
}
