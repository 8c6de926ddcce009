/*
 * Stand-in for net.sqlcipher.database.SQLiteDatabase of SQLCipher for Android. The real library's
 * native libsqlcipher.so loads only on Android, never on the JVM that runs Robolectric, so this
 * class hands every call on to android.database.sqlite.SQLiteDatabase.
 *
 * It does NOT encrypt: a password passed in is taken and not used, and the file is plain SQLite.
 * Plain SQLite parses the KEY clause of "ATTACH ... KEY '...'" and ignores it; rawExecSQL runs
 * "SELECT sqlcipher_export('x')" by copying the schema and rows of main into the attached
 * database x with plain SQL (CREATE + INSERT ... SELECT), so the export copy is plain too.
 */
package net.sqlcipher.database;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLiteDatabase {

    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;

    private static final Pattern EXPORT =
            Pattern.compile("(?is)^\\s*SELECT\\s+sqlcipher_export\\s*\\(\\s*'([^']+)'\\s*\\)\\s*;?\\s*$");

    /**
     * Only passed as null by the app; the cursors come from android.database.sqlite.
     */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    boolean wraps(android.database.sqlite.SQLiteDatabase other) {
        return db == other;
    }

    public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags) {
        try {
            return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, null, flags));
        } catch (android.database.SQLException e) {
            throw fail(e);
        }
    }

    public void execSQL(String sql) {
        try {
            db.execSQL(sql);
        } catch (android.database.SQLException e) {
            throw fail(e);
        }
    }

    public void execSQL(String sql, Object[] bindArgs) {
        try {
            db.execSQL(sql, bindArgs);
        } catch (android.database.SQLException e) {
            throw fail(e);
        }
    }

    public void rawExecSQL(String sql) {
        Matcher export = EXPORT.matcher(sql);
        if (export.matches()) {
            exportTo(export.group(1));
            return;
        }
        execSQL(sql);
    }

    /**
     * Copies every table (with its rows), index, view and trigger of main into the attached
     * schema; tables come first so that the rest finds them.
     */
    private void exportTo(String schema) {
        String target = quote(schema) + ".";
        android.database.Cursor cursor = rawQuery("SELECT type, name, sql FROM main.sqlite_master"
                + " WHERE sql NOT NULL AND name NOT LIKE 'sqlite_%' ORDER BY type = 'table' DESC", null);
        try {
            while (cursor.moveToNext()) {
                execSQL(cursor.getString(2).replaceFirst("(?i)^(CREATE\\s+(?:UNIQUE\\s+)?\\w+\\s+)",
                        "$1" + Matcher.quoteReplacement(target)));
                if ("table".equals(cursor.getString(0))) {
                    String table = quote(cursor.getString(1));
                    execSQL("INSERT INTO " + target + table + " SELECT * FROM main." + table);
                }
            }
        } finally {
            cursor.close();
        }
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    public net.sqlcipher.Cursor rawQuery(String sql, String[] selectionArgs) {
        try {
            return new CursorWrapper(db.rawQuery(sql, selectionArgs));
        } catch (android.database.SQLException e) {
            throw fail(e);
        }
    }

    public net.sqlcipher.Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                                      String groupBy, String having, String orderBy) {
        try {
            return new CursorWrapper(db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
        } catch (android.database.SQLException e) {
            throw fail(e);
        }
    }

    public void beginTransaction() {
        try {
            db.beginTransaction();
        } catch (android.database.SQLException e) {
            throw fail(e);
        }
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        try {
            db.endTransaction();
        } catch (android.database.SQLException e) {
            throw fail(e);
        }
    }

    public int getVersion() {
        return db.getVersion();
    }

    public void setVersion(int version) {
        try {
            db.setVersion(version);
        } catch (android.database.SQLException e) {
            throw fail(e);
        }
    }

    public void close() {
        db.close();
    }

    static SQLiteException fail(android.database.SQLException e) {
        SQLiteException failure = new SQLiteException(e.getMessage());
        failure.initCause(e);
        return failure;
    }

    private static final class CursorWrapper extends android.database.CursorWrapper implements net.sqlcipher.Cursor {
        CursorWrapper(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
