/*
 * Stand-in for net.sqlcipher.database.SQLiteException of SQLCipher for Android (its native library
 * loads only on Android, never under Robolectric). The stand-in SQLiteDatabase throws it for every
 * android.database.SQLException, so the app's catch blocks see the type they catch.
 */
package net.sqlcipher.database;

import net.sqlcipher.SQLException;

public class SQLiteException extends SQLException {

    public SQLiteException(String message) {
        super(message);
    }
}
