package com.minotro.picpro.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class UriUtils {
    private UriUtils() {
    }

    /**
     * The file path behind a file Uri, or the MediaStore _data column of a content Uri.
     * Null when there is none or the query fails.
     */
    public static String getPathFromUri(Context ctx, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return null;
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = ctx.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) return null;
            int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            return column < 0 ? null : cursor.getString(column);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
