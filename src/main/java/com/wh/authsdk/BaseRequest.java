/*
 * Base class for the SDK's server calls. execute runs request on a new thread. There, the
 * subclass's buildParams fills a map, the apiMethod name is added under "method", and the map is
 * POSTed as JSON to AuthConfig's server URL. The response body goes to the subclass's
 * parseResponse. The resulting AuthResult is posted to the main looper and sent to
 * Callback.onSuccess or onFailure. The shown subclasses set apiMethod before execute and parse
 * through parseResults, overriding readResults to turn the results string into an object.
 */
package com.wh.authsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

import org.json.JSONObject;

public abstract class BaseRequest {

    /**
     * One shared instance is returned for every transport or parse failure, so onFailure receives
     * code -1 with this fixed message.
     */
    public static final AuthResult ERROR_RESULT = new AuthResult(-1, "网络错误，请稍后重试");

    protected Context context;
    /**
     * Must be set before execute: it is sent as "method" and is also the top-level JSON key that
     * parseResults reads.
     */
    protected String apiMethod;
    protected String packageName;
    private Callback callback;

    public interface Callback {
        void onSuccess(Object object);

        void onFailure(int state, String errMsg);
    }

    public BaseRequest(Context context) {
        this.context = context;
        this.packageName = context.getPackageName();
    }

    /**
     * Called on the worker thread with the raw response body.
     */
    protected abstract AuthResult parseResponse(String response);

    protected abstract void buildParams(TreeMap<String, Object> kvMap);

    // Reads {"<apiMethod>": {"code", "msg", "isSuccess", "results"}}: a failure's code and message, else readResults(results).
    protected AuthResult parseResults(String response) {
        try {
            // A body that is not JSON, a missing apiMethod key, a missing isSuccess, or an
            // exception from readResults all land in the catch and become ERROR_RESULT.
            JSONObject jsonObject = new JSONObject(response).getJSONObject(apiMethod);
            if (!jsonObject.getBoolean("isSuccess")) {
                return new AuthResult(jsonObject.optInt("code"), jsonObject.optString("msg"));
            }
            // A missing "results" key passes an empty string to readResults.
            return new AuthResult(AuthResult.SUCCESS, readResults(jsonObject.optString("results")));
        } catch (Exception e) {
            return ERROR_RESULT;
        }
    }

    /**
     * By default the raw results string is returned; subclasses override this to parse or store
     * it.
     */
    protected Object readResults(String results) throws Exception {
        return results;
    }

    protected String encrypt(String value) throws Exception {
        return Base64.encodeToString(XorCodec.xorBytes(value.getBytes(StandardCharsets.UTF_8), 2), Base64.NO_WRAP);
    }

    public void setCallback(Callback callback) {
        // Read on the main thread when the result arrives; if the callback is still null then, the
        // result is dropped.
        this.callback = callback;
    }

    public void execute() {
        // Every call starts a new thread and sends a new request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AuthResult result = request();
                // The Handler is created on the worker thread but bound to the main looper, so
                // callbacks run where views may be touched.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (result.code == AuthResult.SUCCESS) {
                            callback.onSuccess(result.data);
                        } else {
                            callback.onFailure(result.code, result.msg);
                        }
                    }
                });
            }
        }).start();
    }

    private AuthResult request() {
        String response;
        try {
            TreeMap<String, Object> kvMap = new TreeMap<>();
            buildParams(kvMap);
            // Added after buildParams, so it replaces any "method" key a subclass puts in.
            kvMap.put("method", apiMethod);
            // A null server URL throws here and ends as ERROR_RESULT.
            HttpURLConnection connection = (HttpURLConnection) new URL(AuthConfig.getInstance().getServerUrl()).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new JSONObject(kvMap).toString().getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws on 4xx and 5xx statuses, so such answers become ERROR_RESULT
            // and never reach parseResponse.
            try (InputStream in = connection.getInputStream()) {
                response = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return ERROR_RESULT;
        }
        // parseResponse runs outside the try block, so it must handle its own exceptions;
        // parseResults does.
        return parseResponse(response);
    }
}
