/*
 * Runs DataBaseTools against a database each test builds itself. The static fields of
 * DataBaseOpenHelper are swapped out by reflection before each test and put back afterwards. The
 * tests check that rows marked deleted are hidden from isTest reads, that a failing insert returns
 * false, and that sync times map to their columns. They also check that opening a version-32 store
 * keeps its rows and creates every table, while versions 31 and 40 start empty.
 */
package com.ellelor.igluco.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.ellelor.igluco.application.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DataBaseToolsTest {

    /**
     * These are the 21 tables the upgrade test looks for in sqlite_master. The check is
     * containment, so extra tables do not fail it.
     */
    private static final String[] TABLES = {"TB_ShareToMail", "TB_BGUserNum", "TB_UserInfo", "TB_SyncTime",
            "TB_Unit", "TB_BGResult", "TB_InsulinResult", "TB_BGResult_up", "TB_InsulinResult_up",
            "TB_BGResult_history", "TB_BGResult_history_up", "TB_InsulinResult_history", "TB_BottleInfo",
            "TB_Reminder", "TB_DevicePresent", "TB_USERTOKEN", "TB_Media", "TB_Media_up", "TB_deviceused",
            "TB_devicebg5s", "TB_Medicine"};

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Process-wide helper state, held aside for the duration of each test and restored in
     * restoreSharedDatabase.
     */
    private Object sharedDatabase;
    private Object sharedHelper;
    private String sharedPath;

    /**
     * DataBaseOpenHelper keeps one helper, its path and one open database for the whole process.
     * These tests build their own from nothing and hand the shared one back afterwards, open, since
     * the app's delegates of other tests keep it.
     */
    @Before
    public void setSharedDatabaseAside() throws Exception {
        sharedPath = DataBaseOpenHelper.DATABASE_PATH;
        DataBaseOpenHelper.DATABASE_PATH = "";
        sharedDatabase = swap("myDatabase", null);
        sharedHelper = swap("dbT", null);
    }

    @After
    public void restoreSharedDatabase() throws Exception {
        // Runs first so this test's database is closed before the shared one is written back over
        // the static field. Otherwise its handle would be dropped while still open.
        forgetOwnDatabase();
        swap("myDatabase", sharedDatabase);
        swap("dbT", sharedHelper);
        DataBaseOpenHelper.DATABASE_PATH = sharedPath;
    }

    /** Closes and forgets this test's database, so the next DataBaseTools opens its file anew. */
    private void forgetOwnDatabase() throws Exception {
        // The close is skipped when the field is null. When set, the field holds a SQLCipher
        // database, hence the cast.
        Object own = swap("myDatabase", null);
        if (own != null) {
            ((net.sqlcipher.database.SQLiteDatabase) own).close();
        }
        swap("dbT", null);
        DataBaseOpenHelper.DATABASE_PATH = "";
    }

    /**
     * Reads and writes static fields, hence the null receiver. It returns the value it replaced so
     * the caller can put it back later.
     */
    private static Object swap(String name, Object value) throws Exception {
        Field field = DataBaseOpenHelper.class.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }

    /**
     * Builds a row with every field set and ChangeType 1; the deletion test later rewrites that to
     * 2.
     */
    private static Data_TB_BGResult reading(String phoneDataId, float value) {
        Data_TB_BGResult bg = new Data_TB_BGResult();
        bg.setChangeType(1);
        bg.setLastChangeTime(1700000000L);
        bg.setPhoneDataID(phoneDataId);
        bg.setPhoneCreateTime(1700000000L);
        bg.setTimeZone(1.0f);
        bg.setBGValue(value);
        bg.setMTimeType(3);
        bg.setMeasureTime(1699999000L);
        bg.setNote("after Bob's walk");
        bg.setMechineType("BG5S");
        bg.setMechineDeviceID("004D32000001");
        bg.setiHealthID("ann@example.com");
        bg.setMealPhotoPaths("/photos/1.jpg");
        return bg;
    }

    /**
     * Drains the cursor into a set, so repeated values count once, and closes the cursor it used.
     */
    private static Set<String> column(Cursor cursor, String name) {
        Set<String> values = new HashSet<>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndex(name)));
        }
        cursor.close();
        return values;
    }

    @Test
    public void aReadingMarkedDeletedIsHiddenFromReadsWithIsTest() {
        DataBaseTools tools = new DataBaseTools(context);
        tools.addData("TB_BGResult", reading("gone", 200f));

        // History, progress and reports read with isTest=true, which skips rows still marked 2 in the main table.
        tools.updateData("TB_BGResult", "PhoneDataID = 'gone'", "ChangeType=2");
        // The same filter gives two answers: with isTest true the row marked 2 is left out (0
        // rows), and with false it is counted (1 row).
        assertEquals(0, tools.selectData("TB_BGResult", null, "iHealthID = 'ann@example.com'", true).getCount());
        assertEquals(1, tools.selectData("TB_BGResult", null, "iHealthID = 'ann@example.com'", false).getCount());
    }

    @Test
    public void aFailedWriteReturnsFalse() {
        DataBaseTools tools = new DataBaseTools(context);

        // An SQL failure (the second row with the same primary key) is reported, not thrown.
        Data_TB_Unit unit = new Data_TB_Unit("ann@example.com", 0, 1L, 1, 1L, 0, 1L, 0, 1L, 0, 1L, 0, 1L);
        // The very same object is inserted twice, so both rows carry one key and only the second
        // insert fails.
        assertTrue(tools.addData("TB_Unit", unit));
        assertFalse(tools.addData("TB_Unit", unit));
    }

    @Test
    public void eachSyncTimeGoesToItsOwnColumn() {
        DataBaseTools tools = new DataBaseTools(context);
        // AMA, AMAL, AMS and AMSC times 11..14
        assertTrue(tools.addData("TB_SyncTime", new Data_TB_SyncTime("ann@example.com", 1, 2, 3, 4, 5, 6, 7, 11, 12, 13, 14, 15, 16, 17)));
        Cursor row = tools.selectData("TB_SyncTime", null, "iHealthID = 'ann@example.com'");
        assertTrue(row.moveToFirst());
        // The eighth to eleventh constructor arguments (11 to 14) each land in one of these four
        // columns; any shifted mapping would show a different value here.
        assertEquals(11, row.getLong(row.getColumnIndex("AMAyncTime")));
        assertEquals(12, row.getLong(row.getColumnIndex("AMALSyncTime")));
        assertEquals(13, row.getLong(row.getColumnIndex("AMSSyncTime")));
        assertEquals(14, row.getLong(row.getColumnIndex("AMSCSyncTime")));
        row.close();
    }

    /**
     * Writes a plain Android SQLite file at the app's database path, holding a two-column
     * TB_BGResult with one row. It then stamps the schema version the helper will read on open.
     */
    private void storeAtVersion(int version) {
        File file = context.getDatabasePath(DataBaseOpenHelper.DATABASE_NAME);
        file.getParentFile().mkdirs();
        android.database.sqlite.SQLiteDatabase db =
                android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE TB_BGResult (PhoneDataID varchar(128,0), BGValue float(16,0))");
        db.execSQL("INSERT INTO TB_BGResult VALUES ('old', 99)");
        db.setVersion(version);
        db.close();
    }

    @Test
    public void upgradeFrom32KeepsReadingsAndOlderOrNewerStoresStartEmpty() throws Exception {
        // The flag is cleared first, so the assertion below shows that this open set it.
        MyApplication.isDatabaseUpgraded = false;
        storeAtVersion(32);
        DataBaseTools tools = new DataBaseTools(context);
        // The 'old' row written at version 32 survives the upgrade.
        assertEquals(1, tools.selectData("TB_BGResult", null, "PhoneDataID = 'old'").getCount());
        assertTrue(column(tools.selectData("sqlite_master", null, "type='table'"), "name")
                .containsAll(Arrays.asList(TABLES)));
        // No backup copy is left beside the database file once the upgrade finishes.
        assertFalse(new File(context.getDatabasePath(DataBaseOpenHelper.DATABASE_NAME).getParent(),
                "backup_" + DataBaseOpenHelper.DATABASE_NAME).exists());
        assertTrue(MyApplication.isDatabaseUpgraded);

        for (int version : new int[]{31, 40}) {
            // Clears the helper's static state before the file is removed, so the next
            // DataBaseTools opens the freshly written version-31 or version-40 file.
            forgetOwnDatabase();
            context.getDatabasePath(DataBaseOpenHelper.DATABASE_NAME).delete();
            storeAtVersion(version);
            tools = new DataBaseTools(context);
            // Neither version keeps the 'old' row. The full reading then inserts, which the
            // two-column table from storeAtVersion could not take, so the schema was rebuilt.
            assertEquals(0, tools.selectData("TB_BGResult", null, null).getCount());
            assertTrue(tools.addData("TB_BGResult", reading("new", 120f)));
        }
    }
}
