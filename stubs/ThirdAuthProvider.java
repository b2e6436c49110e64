// Stand-in for the 虫虫助手 app's certification provider, which AuthProviderHelper queries at
// content://<thirdPackageName>/certification. It answers the one account its caller sets.

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class ThirdAuthProvider extends ContentProvider {
    // The account: its birthday (yyyy-MM-dd) and auth_status (1 for an adult); none while birthday is null.
    public String birthday;
    public int authStatus;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"is_auth", "auth_status", "birthday"});
        if (birthday == null) {
            cursor.addRow(new Object[]{0, 0, ""});
        } else {
            cursor.addRow(new Object[]{1, authStatus, birthday});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
