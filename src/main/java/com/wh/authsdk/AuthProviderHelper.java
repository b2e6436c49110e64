/*
 * Reads auth state from a content provider published by the package that AuthConfig names, and
 * stores it with saveAuthInfoFromProvider. The query runs only when that package's versionCode is
 * above minVersionCode. If the first query returns no cursor, it launches the package with a view
 * intent and retries after one second on the calling thread. The provider path, launch URI and
 * column names are kept encoded and decoded with XorCodec at runtime.
 */
package com.wh.authsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;

import java.io.ByteArrayInputStream;

public class AuthProviderHelper {

    /**
     * This is a strict lower bound: a package whose versionCode equals this value is rejected by
     * isVersionSupported.
     */
    private static final int minVersionCode = 2024041718;

    public static void queryAuthProvider() {
        String packageName = AuthConfig.getInstance().getThirdPackageName();
        // The current context is the top tracked Activity, or the application context when none is
        // tracked.
        Context context = AuthSDK.getInstance().getCurrentContext();
        if (!isVersionSupported(context, packageName)) {
            return;
        }
        try {
            Uri uri = new Uri.Builder()
                    .scheme("content")
                    .authority(packageName)
                    .path(XorCodec.decodeStream(new ByteArrayInputStream("agpvkdkacvkml".getBytes())))
                    .build();
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                AuthLogger.d("AuthSDK", "process not exist");
                // Launch the provider app, wait briefly, then query again
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(XorCodec.decodeStream(new ByteArrayInputStream("ecogjgnrgp8--kltmig]mln{".getBytes()))));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setPackage(packageName);
                    context.startActivity(intent);
                    // Sleeps the calling thread for one second before querying again.
                    Thread.sleep(1000);
                    cursor = context.getContentResolver().query(uri, null, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (cursor.moveToFirst()) {
                int authFlag = getIntColumn(cursor, XorCodec.decodeStream(new ByteArrayInputStream("kq]cwvj".getBytes())));
                // A row is stored only when its flag column equals 1. Any other value, including
                // -1 for a missing column, leaves the stored provider state unchanged.
                if (authFlag == 1) {
                    int authStatus = getIntColumn(cursor, XorCodec.decodeStream(new ByteArrayInputStream("cwvj]qvcvwq".getBytes())));
                    String birthday = getStringColumn(cursor, XorCodec.decodeStream(new ByteArrayInputStream("`kpvjfc{".getBytes())));
                    // A status value of 1 maps to adult. Dashes are stripped from the birthday, so
                    // "2000-01-02" becomes "20000102", and a null birthday becomes "".
                    AuthInfo authInfo = new AuthInfo(authStatus == 1,
                            birthday != null ? birthday.replaceAll("-", "") : "");
                    AuthConfig.getInstance().saveAuthInfoFromProvider(authInfo.toJsonString());
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isVersionSupported(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // Any lookup failure, such as the package not being installed, makes this method
            // return false.
            return packageInfo.versionCode > minVersionCode;
        } catch (Exception e) {
        }
        return false;
    }

    @SuppressLint("Range")
    private static final String getStringColumn(Cursor cursor, String columnName) {
        String res = null;
        try {
            res = cursor.getString(cursor.getColumnIndex(columnName));
        } catch (Exception e) {
        }
        return res;
    }

    @SuppressLint("Range")
    private static final int getIntColumn(Cursor cursor, String columnName) {
        // -1 is the result when the column is missing or cannot be read as an int.
        int res = -1;
        try {
            res = cursor.getInt(cursor.getColumnIndex(columnName));
        } catch (Exception e) {
        }
        return res;
    }
}
