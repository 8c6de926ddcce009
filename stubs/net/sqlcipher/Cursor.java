/*
 * Stand-in for net.sqlcipher.Cursor of SQLCipher for Android (its native library loads only on
 * Android, never under Robolectric). The app reads it as an android.database.Cursor.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
