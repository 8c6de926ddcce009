/*
 * Lists the images in the device's external media store, newest first. Each one is returned as a
 * small value object that pairs a content URI with the file's display name, size and MIME type.
 */
package com.ellelor.igluco.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class MediaUtils {
    /**
     * Returns an empty list when the query yields no cursor, and throws no Exception. Any
     * exception, whether from the query, a missing column or a row read, is swallowed, and the
     * rows read so far are returned. The try-with-resources closes the cursor on every path.
     */
    public static List<Media> queryImages(ContentResolver resolver) {
        List<Media> result = new ArrayList<>();
        Uri collection = MediaStore.Images.Media.getContentUri("external");
        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.MIME_TYPE,
        };
        // DATE_ADDED DESC puts the most recently added image first.
        String sort = MediaStore.Images.Media.DATE_ADDED + " DESC";
        try (Cursor cursor = resolver.query(collection, projection, null, null, sort)) {
            if (cursor != null) {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
                int mimeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE);
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idColumn);
                    // Each row's URI is built by appending its ID to the collection URI, so ID 42
                    // gives the collection URI followed by /42.
                    Uri uri = ContentUris.withAppendedId(collection, id);
                    String name = cursor.getString(nameColumn);
                    long size = cursor.getLong(sizeColumn);
                    String type = cursor.getString(mimeColumn);
                    result.add(new Media(uri, name, size, type));
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Immutable holder. Only the URI has a getter; the other fields are read only through
     * toString.
     */
    public static class Media {
        private final Uri uri;
        private final String name;
        private final long size;
        private final String mimeType;

        public Media(Uri uri, String name, long size, String mimeType) {
            this.uri = uri;
            this.name = name;
            this.size = size;
            this.mimeType = mimeType;
        }

        public Uri getUri() {
            return uri;
        }

        @Override
        public String toString() {
            return "Media{" +
                    "uri=" + uri +
                    ", name='" + name + '\'' +
                    ", size=" + size +
                    ", mimeType='" + mimeType + '\'' +
                    '}';
        }
    }
}
