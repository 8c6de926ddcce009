/*
 * Resolves a content Uri to a file path by querying the content resolver and reading the
 * MediaStore DATA column of the first row. It returns null when the query gives no cursor or no
 * rows, or when reading the column fails.
 */
package com.ellelor.igluco.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import okhttp3.MediaType;

public class CommonUtil {
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static String getFilePathFromUri(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return null;
        }

        String path = null;
        if (cursor.moveToFirst()) {
            try {
                // getColumnIndex gives -1 if the column is absent; any exception while reading is
                // caught and leaves path null.
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                path = cursor.getString(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached on every path after a non-null query, so the cursor is closed even when reading
        // failed.
        cursor.close();
        return path;
    }
}
