/*
 * Stand-in for net.sqlcipher.SQLException of SQLCipher for Android. The real library's native
 * libsqlcipher.so loads only on Android, never on the JVM that runs Robolectric, so this folder
 * holds a small stand-in that hands the work on to android.database.sqlite. It does NOT encrypt.
 */
package net.sqlcipher;

public class SQLException extends RuntimeException {

    public SQLException(String message) {
        super(message);
    }
}
