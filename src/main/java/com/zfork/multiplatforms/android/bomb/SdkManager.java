/*
 * Process-wide helper for the quick-auth flow. init stores the exit action, reads the bm_auth_url
 * meta-data, and registers lifecycle callbacks that keep topActivity set to the last resumed
 * activity. request makes the HTTP call against that URL. saveAuthState and getAuthState keep an
 * int in the private bm_auth preferences. exit and request depend on fields that only init sets.
 */
package com.zfork.multiplatforms.android.bomb;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class SdkManager {
    private static final String PREFS = "bm_auth";
    private static final String AUTH_STATE = "auth_state";

    private Runnable exitAction;
    private Activity topActivity;
    private String authUrl;

    /**
     * Each call registers another set of lifecycle callbacks on the Application, so calling init
     * twice doubles them.
     */
    public void init(Context context, Runnable exitAction) {
        this.exitAction = exitAction;
        // An Activity passed here becomes topActivity immediately, before any onResume is seen.
        if (context instanceof Activity) {
            topActivity = (Activity) context;
        }
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // ScheduledTask reads this activity as the one to show its dialog on.
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is still the recorded one, so a newer
                // resumed activity is kept.
                if (topActivity == activity) {
                    topActivity = null;
                }
            }
        });
        // A missing meta-data bundle is swallowed and leaves authUrl unchanged. A missing key sets
        // it to null, after which request builds "null?packageName=…", fails to parse it as a URL,
        // and returns "".
        try {
            authUrl = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("bm_auth_url");
        } catch (Exception e) {
        }
    }

    public Activity getTopActivity() {
        // Null before any activity is recorded and after the recorded activity is destroyed.
        return topActivity;
    }

    public static void saveAuthState(int state, Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(AUTH_STATE, state).apply();
    }

    /**
     * Returns 0 when no state has been saved.
     */
    public static int getAuthState(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(AUTH_STATE, 0);
    }

    public void exit() {
        // exitAction is null until init has run.
        exitAction.run();
    }

    // GETs bm_auth_url + query, or POSTs body to it when body is not null; the answer's body, "" on any failure.
    public String request(String query, String body) {
        try {
            // The query is appended as it is, so callers include the leading "?" and any encoding
            // themselves.
            HttpURLConnection connection = (HttpURLConnection) new URL(authUrl + query).openConnection();
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Error statuses throw from getInputStream and end as "".
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return "";
        }
    }
}
