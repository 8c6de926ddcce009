package com.ixtavex.kit.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.ixtavex.kit.config.Config;

import java.io.File;

/**
 * File and Uri helpers.
 */
public class AndonCommonUtil {

    private AndonCommonUtil() {
    }

    /**
     * Content Uri of the file through the app's FileProvider (authority: package + ".fileProvider").
     */
    public static Uri getFileProviderUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
    }

    /**
     * Path of fileName in the image cache folder (Config.imgDir), which is created when missing.
     */
    public static String getImageCachePath(Context context, String fileName) {
        File dir = new File(Config.imgDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName).getAbsolutePath();
    }

    /**
     * File path behind a file or media content Uri; null when the provider gives none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (RuntimeException e) {
            AndonLogUtils.logError("AndonCommonUtil", "getPathFromUri error: " + e);
        }
        return null;
    }
}
