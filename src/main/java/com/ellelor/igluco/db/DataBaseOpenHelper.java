/*
 * Keeps the app's local data in one SQLCipher database file opened with the key in
 * MyApplication.appKey, and hands out a single shared writable handle through a lazily built
 * singleton helper. If opening fails with an encryption error on sqlite_master, the existing file
 * is first exported into a keyed copy that replaces it, and the open is retried. The schema comes
 * from one routine that runs CREATE TABLE IF NOT EXISTS for each table and seeds the medicine
 * table from Method.getMedicineList(). Creation builds that schema, while downgrades and upgrades
 * from below 32 drop every table and rebuild it. An upgrade from 32 to 33 copies the file to a
 * backup beside it, reruns the schema routine once the copy succeeds, then deletes the backup.
 */
package com.ellelor.igluco.db;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.utils.Method;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * 数据库升级类
 */
public class DataBaseOpenHelper extends SQLiteOpenHelper {
    /**
     * Handed to the superclass, which compares it with the file's stored version. onUpgrade tests
     * the literals 32 and 33 rather than this constant, so changing this value leaves those
     * branches keyed to the old numbers.
     */
    private static final int DATABASE_VERSION = 33;

    // 血糖数据库版本号为 ： 33

    private static volatile SQLiteDatabase myDatabase;
    /**
     * Public and mutable. Every constructor call overwrites it with the databases directory of the
     * context it receives.
     */
    public static String DATABASE_PATH = "";
    /**
     * File name used for the helper, for the getDatabasePath lookups and as the suffix of the
     * backup name "backup_" + DATABASE_NAME.
     */
    public static final String DATABASE_NAME = "androidBG.DB";
    /**
     * Lazily built singleton helper. It is volatile for the same double-checked locking reason as
     * myDatabase.
     */
    private static volatile DataBaseOpenHelper dbT;
    /**
     * Chunk size in bytes for the copy loop in backupDBFile. A larger file simply takes more loop
     * passes.
     */
    private final int BUFFER_SIZE = 40000;

    public static final String TAG = "DB operator ";

    /**
     * Kept so that backupDBFile and deleteBackFile can resolve the database file through
     * getDatabasePath.
     */
    Context context;

    /**
     * Hands the file name and DATABASE_VERSION to the SQLCipher helper. The helper uses the
     * version to choose between onCreate, onUpgrade and onDowngrade when getWritableDatabase opens
     * the file.
     */
    public DataBaseOpenHelper(Context context) {
        super(context, DATABASE_PATH + DATABASE_NAME, null, DATABASE_VERSION);
        // Both branches leave DATABASE_PATH ending in "/databases/". One is built from the
        // application's data directory and the other from the package name under /data/data/.
        if (Build.VERSION.SDK_INT >= 4.2) {
            DATABASE_PATH = context.getApplicationInfo().dataDir
                    + "/databases/";
        } else {
            final String packageName = context.getPackageName();
            DATABASE_PATH = "/data/data/" + packageName + "/databases/";
        }
        // Stored for the instance methods that locate the database and backup files.
        this.context = context;
    }

    /**
     * Converts an existing database file in place into one keyed with newPassword. It opens the
     * current file read-write, attaches an empty temp file under that key, and exports everything
     * into it. The old user version is carried over to the copy before the copy takes the original
     * file's path. When no file exists at the database path, it returns without doing anything.
     */
    public static void encrypt(Context context, String databaseName, String newPassword) throws IOException {
        File originalFile = context.getDatabasePath(databaseName);

        if (originalFile.exists()) {
            // The temp file lives in the app's cache directory, so the export never writes next to
            // the file it reads from.
            File newFile = File.createTempFile("sqlcipherutils", "tmp", context.getCacheDir());
            SQLiteDatabase db = SQLiteDatabase.openDatabase(originalFile.getAbsolutePath(), "", null, SQLiteDatabase.OPEN_READWRITE);

            try {
                // newPassword becomes the key of the attached database named "encrypted". It is
                // spliced into the SQL text through String.format and is not passed as a bound
                // argument.
                db.rawExecSQL(String.format("ATTACH DATABASE '%s' AS encrypted KEY '%s';",
                        newFile.getAbsolutePath(), newPassword));
                // sqlcipher_export copies the schema and rows of the main database into the
                // attached keyed one. DETACH then releases the temp file so it can be reopened on
                // its own below.
                db.rawExecSQL("SELECT sqlcipher_export('encrypted')");
                db.rawExecSQL("DETACH DATABASE encrypted;");
            } catch (RuntimeException e) {
                db.close();
                newFile.delete();
                throw e;
            }

            // The version is read from the original before closing and written into the copy.
            // Without this step, the helper would compare DATABASE_VERSION against the copy's own
            // version number rather than the one the original file carried.
            int version = db.getVersion();
            db.close();

            // Reopens the copy with the new key purely to stamp the version, then closes it again
            // before the files are swapped.
            db = SQLiteDatabase.openDatabase(newFile.getAbsolutePath(), newPassword, null, SQLiteDatabase.OPEN_READWRITE);
            db.setVersion(version);
            db.close();

            // Deletes the original and moves the keyed copy to its path. The retry in getInstance
            // then opens the same file name, which now needs appKey.
            originalFile.delete();
            newFile.renameTo(originalFile);
        }
    }

    /**
     * Returns the shared writable database; an unencrypted database file is encrypted first.
     */
    public static SQLiteDatabase getInstance(Context context) {
        // First check of the double-checked lock: only the first caller builds the helper, and
        // later calls skip the synchronized block entirely.
        if (dbT == null) {
            synchronized (DataBaseOpenHelper.class) {
                if (dbT == null) {
                    dbT = new DataBaseOpenHelper(context);
                }
            }
        }
        // A separate double check for the handle. A failed open leaves myDatabase null, so a later
        // call comes through here and tries again.
        if (myDatabase == null) {
            synchronized (DataBaseOpenHelper.class) {
                if (myDatabase == null && dbT != null) {
                    try {
                        // This open is where the helper runs onCreate, onUpgrade or onDowngrade
                        // against the key. Any work those callbacks do therefore happens inside
                        // the first getInstance call.
                        myDatabase = dbT.getWritableDatabase(MyApplication.appKey);
                    } catch (SQLiteException e) {
                        // The conversion only runs when the error message contains both "encrypt"
                        // and "sqlite_master". Any other SQLiteException is swallowed, so this
                        // call returns null.
                        if (e.getMessage().contains("encrypt") && e.getMessage().contains("sqlite_master")) {
                            try {
                                // Encrypts the existing file with appKey and opens it again. If
                                // encrypt throws IOException, the trace is printed and myDatabase
                                // stays null for this call.
                                DataBaseOpenHelper.encrypt(context, DATABASE_NAME, MyApplication.appKey);
                                myDatabase = dbT.getWritableDatabase(MyApplication.appKey);
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }

            }
        }
        // Can be null when the open failed as described above, so callers receive no handle in
        // that case.
        return myDatabase;
    }

    /**
     * 将数据库的数据导出
     */
    public boolean backupDBFile() {
        // Resolves the live database file for this context. The backup is written into the same
        // directory.
        String dbFile = context.getDatabasePath(DATABASE_NAME).getPath();
        File file = new File(dbFile);

        if (file.exists()) {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(file);
                // Splitting the full path on the file name keeps only the directory part. For
                // example ".../databases/androidBG.DB" gives ".../databases/", and the backup
                // becomes ".../databases/backup_androidBG.DB". An existing backup is overwritten.
                fos = new FileOutputStream(dbFile.split(DATABASE_NAME)[0] + "backup_" + DATABASE_NAME);
                int readLen = 0;
                byte[] buf = new byte[BUFFER_SIZE];
                // read returns -1 at end of file, which ends the loop. Each pass writes only the
                // bytes actually read, so a final partial chunk is copied at its true length.
                while ((readLen = fis.read(buf)) > 0) {
                    fos.write(buf, 0, readLen);
                }
                // The streams are closed before returning true. The closeQuietly calls in finally
                // then close them again, which has no further effect on file streams.
                fos.close();
                fis.close();
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                closeQuietly(fos);
                closeQuietly(fis);
            }
        } else {
            // When there is no database file, nothing is copied and the method reports false. The
            // message is logged only in debug builds.
            if (MyApplication.isDebug)
                AndonLogUtils.logError(TAG, "原数据库文件不存在！");
        }

        // Reached when the source file is absent or when opening, reading or writing threw. In
        // both cases no complete backup is claimed.
        return false;
    }

    /**
     * Closes a stream that may be null, printing any close error rather than throwing it. This
     * keeps cleanup in a finally block from replacing the method's own result.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除备份文件
     */
    public boolean deleteBackFile() {
        // Builds the backup path exactly as backupDBFile does, so the two methods always agree on
        // the backup file's location.
        String dbFile = context.getDatabasePath(DATABASE_NAME).getPath();
        File file = new File(dbFile.split(DATABASE_NAME)[0] + "backup_" + DATABASE_NAME);
        if (file.exists()) {
            // Returns whatever File.delete reports, so a backup that exists but cannot be removed
            // yields false.
            return file.delete();
        } else {
            // With no backup present, this branch logs the same message as backupDBFile and
            // returns false.
            if (MyApplication.isDebug)
                AndonLogUtils.logError(TAG, "原数据库文件不存在！");
        }
        return false;

    }

    /**
     * Drops every table listed in sqlite_master, in name order, each one in its own transaction. A
     * failed drop therefore rolls back only itself and the loop moves on. The returned value
     * reflects the last drop that was attempted. With no tables at all, it stays false.
     */
    public Boolean dropTable(SQLiteDatabase db) {
        Boolean bl = false;
        SQLiteDatabase database = null;
        String sql;
        // The table list is read from sqlite_master, and each name is concatenated into the DROP
        // statement without quoting.
        Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
        try {
        while (cursor.moveToNext()) {
            //获取表名称
            String tableName = cursor.getString(0);
            if (MyApplication.isDebug)
                AndonLogUtils.logInfo(TAG, "dropTable表名称 = " + tableName);
            sql = "DROP TABLE  " + tableName;
            // database is only another reference to the db parameter and adds no second
            // connection.
            database = db;
            // Starting and ending a transaction for each table keeps one table's failure from
            // undoing the drops that already succeeded.
            database.beginTransaction();
            try {
                database.execSQL(sql);
                bl = true;
                database.setTransactionSuccessful();
            } catch (net.sqlcipher.SQLException e) {
                e.printStackTrace();
                // a failed drop resets the result until a later drop succeeds
                bl = false;
            } finally {
                database.endTransaction();
            }
        }
        } finally {
            // The cursor is closed even if something other than a caught SQLException escapes the
            // loop.
            cursor.close();
        }


        return bl;
    }

    /**
     * The helper calls this when it creates a new database file. All tables are built, and
     * TB_Medicine is seeded, through tableCreat.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        if (MyApplication.isDebug) {
            AndonLogUtils.logDebug(TAG, "DataBaseOpenHelper onCreate()");
        }
        // This message is logged unconditionally under the tag "zw", unlike the debug-gated log
        // just above it.
        AndonLogUtils.logDebug("zw", "-----数据库创建----");
        tableCreat(db);
    }

    /**
     * @参数 (SQLiteDatabase db, int oldVersion, int newVersion)
     * @含义 SQLiteDatabase db : 需要降级的数据库对象
     * int oldVersion : 当前数据库版本
     * int newVersion ;降级到想要的数据库版本
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade discards every table and all stored rows, then rebuilds the current schema
        // from scratch. For example, a stored version 34 opened by this code with version 33 ends
        // up with empty tables apart from the seeded medicines.
        if (MyApplication.isDebug) {
            AndonLogUtils.logError(TAG, "数据库版本降级 oldVersion ＝ " + oldVersion + " newVersion = " + newVersion);
        }
        dropTable(db);
        tableCreat(db);
    }

    /**
     * Chooses between a full wipe and rebuild for old versions below 32 and a backup-guarded pass
     * for exactly 32 to 33. Any other combination, such as 32 to 34, runs neither branch and only
     * sets the upgrade flag.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Sets MyApplication.isDatabaseUpgraded for any old version other than 33. For an upgrade
        // to 33 that means every call.
        if (oldVersion != 33)
            MyApplication.isDatabaseUpgraded = true;

        // Versions below 32 lose all their data. For example, a version 31 database has every
        // table dropped and recreated empty, except for the seeded medicine rows.
        if (oldVersion < 32) {
            dropTable(db);
            tableCreat(db);
        }

        // Both numbers must match exactly, so this branch covers only the single step from 32 to
        // 33.
        if (oldVersion == 32 && newVersion == 33) {
            // Copies the database file byte for byte into backup_androidBG.DB before any schema
            // change is made. The rest of the branch depends on that copy succeeding.
            boolean seccuss = backupDBFile();
            if (MyApplication.isDebug)
                AndonLogUtils.logError(TAG, "数据库文件备份是否成功？:" + seccuss);
            if (seccuss) {
                // Reruns the schema routine only after a successful backup. Because each statement
                // uses IF NOT EXISTS, it adds tables that version 32 did not have and leaves
                // existing tables and their columns as they are. The seed INSERTs into TB_Medicine
                // run regardless of whether that table already held rows.
                tableCreat(db);
            }
            // The "migration" log reports the same value as the backup result, because no separate
            // migration result is computed.
            if (MyApplication.isDebug)
                AndonLogUtils.logError(TAG, "数据迁移是否成功？:" + seccuss);
            if (seccuss) {
                // The backup is deleted only when it was created. From here on, seccuss holds the
                // deletion result instead of the backup result.
                seccuss = deleteBackFile();
            }
            if (MyApplication.isDebug)
                AndonLogUtils.logError(TAG, "删除备份是否成功？:" + seccuss);
        }


    }

    /**
     * Builds the full schema. Each table is created in its own try block, so one failing statement
     * is printed and the remaining tables are still attempted. Only TB_Medicine also gets data
     * inserted. Type names such as varchar(128,0) or long(25,0) are accepted by SQLite as declared
     * types and only affect column affinity.
     */
    public void tableCreat(SQLiteDatabase db) {
        if (MyApplication.isDebug)
            AndonLogUtils.logDebug(TAG, "tableCreat()  start");
        try {
            // This table has no primary key, so repeated rows are allowed.
            String createShareToMail = "CREATE TABLE IF NOT EXISTS TB_ShareToMail ("
                    + "mailAddress varchar(128)," + "iHealthCloud varchar(128)" + ");";

            db.execSQL(createShareToMail);
            if (MyApplication.isDebug)
                AndonLogUtils.logInfo(TAG, "用户分享邮箱表创建成功");
        } catch (net.sqlcipher.SQLException e) {
            e.printStackTrace();
        }
        if (MyApplication.isDebug)
            AndonLogUtils.logDebug(TAG, "tableCreat()  execSql: TB_ShareToMail");


        try {
            // There is one row per iHealthID, which defaults to 999. A second insert that leaves
            // the ID out collides with the first row on the primary key.
            String sql4 = "CREATE TABLE IF NOT EXISTS TB_BGUserNum (" + "iHealthID int(8,0)  default 999,"
                    + "isSingleUser varchar(128,0)," + "isSingleUnit varchar(128,0)," + "country varchar(128,0),"
                    + "language varchar(128,0)," + "timeZone varchar(128,0)," + "Lat varchar(128,0),"
                    + "Lon varchar(128,0)," + "PRIMARY KEY(iHealthID)" + ");";

            db.execSQL(sql4);
            if (MyApplication.isDebug)
                AndonLogUtils.logInfo(TAG, "首次登录记录表创建成功");
        } catch (net.sqlcipher.SQLException e) {
            e.printStackTrace();
        }

        if (MyApplication.isDebug)
            AndonLogUtils.logDebug(TAG, "tableCreat()  execSql:TB_BGUserNum");
        try {
            // Keyed by UserName, so each user name can appear in only one row.
            String createUserInfoSql = "CREATE TABLE IF NOT EXISTS TB_UserInfo ("
                    + "UserName varchar(128,0)," + "PassWord varchar(20,0)," + "UserId int(10,0)," + "BirthDay long(20,0),"
                    + "Email varchar(1024,0)," + "Gender int(4,0) default 0," + "IsSporter int(4,0) default 2,"
                    + "Name varchar(50,0) default ''," + "Height int(8,0) default 170," + "Weight float(10,0),"
                    + "Nation varchar(128,0) default ''," + "Language varchar(128,0) default ''," + "UserCloud int(4,0) default 1,"
                    + "TS long(25,0)," + "Logo varchar(200,0)," + "LogoTS long(25,0)," + "ActivityLevel int(4,0) default 1,"
                    + "IsRememberPassword int(4,0)," + "AntoLogin int(4,0)," + "LastTime varchar(128,0) default ''," + "TimeZone varchar(128,0) default ''," + "bottleID varchar(128,0) default ''," + "StripCode varchar(128,0) default ''," + "UserIdx int(10,0),"
                    + "User_NationChoose varchar(128,0) default ''," + "PRIMARY KEY(UserName)" + ");";
            db.execSQL(createUserInfoSql);
            if (MyApplication.isDebug)
                AndonLogUtils.logInfo(TAG, "用户表创建成功");
        } catch (net.sqlcipher.SQLException e) {
            e.printStackTrace();
        }
        if (MyApplication.isDebug)
            AndonLogUtils.logDebug(TAG, "tableCreat()  execSql:TB_UserInfo");
        try {

            // One row per iHealthID holds many sync timestamps stored as text. transferTable
            // deletes every row of this table.
            String sql5 = "CREATE TABLE IF NOT EXISTS TB_SyncTime (" + "iHealthID int(8,0)  default 999,"
                    + "SyncTime varchar(128,0)," + "BGSyncTime varchar(128,0)," + "BgHisSyncTime varchar(128,0),"
                    + "IsSyncTime varchar(128,0)," + "BPSyncTime varchar(128,0)," + "WTSyncTime varchar(128,0),"
                    + "BOSyncTime varchar(128,0)," + "AMAyncTime varchar(128,0)," + "AMALSyncTime varchar(128,0),"
                    + "AMSSyncTime varchar(128,0)," + "AMSCSyncTime varchar(128,0)," + "AM_A_SyncTime varchar(128,0),"
                    + "AM_S_SyncTime varchar(128,0)," + "MediaSyncTime varchar(128,0),"
                    + "StoreOrder_SyncTime varchar(128,0)," + "StoreCart_SyncTime varchar(128,0),"
                    + "StoreAddress_SyncTime varchar(128,0)," + "PRIMARY KEY(iHealthID)" + ");";

            db.execSQL(sql5);
            if (MyApplication.isDebug)
                AndonLogUtils.logInfo(TAG, "同步时间表 创建成功");
        } catch (net.sqlcipher.SQLException e) {
            e.printStackTrace();
        }

        if (MyApplication.isDebug)
            AndonLogUtils.logDebug(TAG, "tableCreat()  execSql:TB_SyncTime");
        try {

            // Keyed by UserName. Each unit column has its own timestamp column beside it.
            String createTableUnitSql = "CREATE TABLE IF NOT EXISTS TB_Unit ("
                    + "UserName varchar(128,0)," + "BPUnit int(4,0) default 0," + "BPUnitTS long(25,0)," + "BGUnit int(4,0) default 1,"
                    + "BGUnitTS long(25,0)," + "HeightUnit int(4,0) default 1," + "HeightUnitTS long(25,0)," + "WeightUnit int(4,0) default 1,"
                    + "WeightUnitTS long(25,0)," + "FoodWeightUnit int(4,0) default 1," + "FoodWeightUnitTS long(25,0),"
                    + "LengthUnit int(4,0) default 1," + "LengthUnitTS long(25,0)," + "PRIMARY KEY(UserName)" + ");";

            db.execSQL(createTableUnitSql);
            if (MyApplication.isDebug)
                AndonLogUtils.logInfo(TAG, "用户单位表创建成功");
        } catch (net.sqlcipher.SQLException e) {
            e.printStackTrace();
        }
        if (MyApplication.isDebug)
            AndonLogUtils.logDebug(TAG, "tableCreat()  execSql:TB_Unit");
        try {

            // There is no primary key here, so nothing at the schema level prevents two rows with
            // the same PhoneDataID.
            String sql1 = "CREATE TABLE IF NOT EXISTS TB_BGResult (" + "ChangeType int(4,0) default 1,"
                    + "LastChangeTime long(25,0)," + "PhoneDataID varchar(128,0)," + "PhoneCreateTime long(25,0),"
                    + "Lat double(64,0) default 0.0," + "Lon double(64,0) default 0.0," + "TimeZone float(8,0),"
                    + "BGValue float(16,0) default 60.0," + "Medication int(4,0) default 0," + "Insulin int(4,0) default 0,"
                    + "MTimeType int(4,0) default 1," + "MeasureType int(4,0) default 0," + "MeasureTime long(25,0)," + "Note  varchar(128,0)," + "MechineType  varchar(128,0),"
                    + "MechineDeviceID  varchar(128,0)," + "BottleId  varchar(128,0)," + "Sports  int(4,0) default 1,"
                    + "Snacks  int(4,0) default 1," + "Effective  int(4,0) default 1," + "iHealthID  varchar(128,0),"
                    + "meal  varchar(128,0)," + "sporttime  varchar(128,0)," + "pill  varchar(128,0),"
                    + "random  int(4,0) default 1," + "mealPhoto  int(4,0) default 1," + "mealPhotoPaths  varchar(1000,0),"
                    + "record  int(4,0) default 1," + "recordPath  varchar(1000,0)," + "recordTime  varchar(128,0)" + ");";

            db.execSQL(sql1);
            if (MyApplication.isDebug)
                AndonLogUtils.logInfo(TAG, "血糖结果表创建成功");
        } catch (net.sqlcipher.SQLException e) {
            e.printStackTrace();
        }
        if (MyApplication.isDebug)
            AndonLogUtils.logDebug(TAG, "tableCreat()  execSql:TB_BGResult");
        try {
            // Has the same shape as TB_BGResult's shared columns, with Name, Number,
            // InjectionSpeed and Medicine in place of the glucose-specific fields.
            String sql2 = "CREATE TABLE IF NOT EXISTS TB_InsulinResult (" + "ChangeType int(4,0) default 1,"
                    + "LastChangeTime long(25,0)," + "PhoneDataID varchar(128,0)," + "PhoneCreateTime long(25,0),"
                    + "Lat double(64,0) default 0.0," + "Lon double(64,0) default 0.0," + "TimeZone float(8,0),"
                    + "Name varchar(128,0)," + "Number float(16,0) default 0.0," + "MeasureTime long(25,0)," + "Note varchar(128,0),"
                    + "MTimeType int(4,0) default 1," + "InjectionSpeed  int(4,0) default 1,"
                    + "Medicine  int(4,0) default 0,"
                    + "iHealthID  varchar(128,0),"
                    + "meal  varchar(128,0)," + "sporttime  varchar(128,0)," + "pill  varchar(128,0),"
                    + "random int(4,0) default 1," + "mealPhoto int(4,0) default 1,"
                    + "mealPhotoPaths varchar(1000,0),"
                    + "record int(4,0) default 1," + "recordPath varchar(1000,0)," + "recordTime varchar(128,0)" + ");";

            db.execSQL(sql2);
            if (MyApplication.isDebug)
                AndonLogUtils.logInfo(TAG, "胰岛素结果表创建成功");
        } catch (net.sqlcipher.SQLException e) {
            e.printStackTrace();
        }

        if (MyApplication.isDebug)
            AndonLogUtils.logDebug(TAG, "tableCreat()  execSql:TB_InsulinResult");
        try {
            // Mirrors TB_BGResult up to the random column. It does not have the mealPhoto,
            // mealPhotoPaths, record, recordPath and recordTime columns.
            String createUpdataBGTable = "CREATE TABLE IF NOT EXISTS TB_BGResult_up ("
                    + "ChangeType int(4,0) default 1," + "LastChangeTime long(25,0)," + "PhoneDataID varchar(128,0),"
                    + "PhoneCreateTime long(25,0)," + "Lat double(64,0) default 0.0," + "Lon double(64,0) default 0.0,"
                    + "TimeZone float(8,0)," + "BGValue float(16,0) default 60.0," + "Medication int(4,0) default 0,"
                    + "Insulin int(4,0) default 0," + "MTimeType int(4,0) default 1," + "MeasureType int(4,0) default 0,"
                    + "MeasureTime long(25,0)," + "Note  varchar(128,0)," + "MechineType  varchar(128,0),"
                    + "MechineDeviceID  varchar(128,0)," + "BottleId  varchar(128,0)," + "Sports  int(4,0) default 1,"
                    + "Snacks  int(4,0) default 1," + "Effective  int(4,0) default 1," + "iHealthID  varchar(128,0),"
                    + "meal  varchar(128,0)," + "sporttime  varchar(128,0)," + "pill  varchar(128,0),"
                    + "random  int(4,0) default 1" + ");";

            db.execSQL(createUpdataBGTable);
            if (MyApplication.isDebug)
                AndonLogUtils.logInfo(TAG, "血糖结果表创建成功");
        } catch (net.sqlcipher.SQLException e) {
            e.printStackTrace();
        }

        if (MyApplication.isDebug)
            AndonLogUtils.logDebug(TAG, "tableCreat()  execSql:TB_BGResult_up");
        try {
            // A narrower copy of TB_InsulinResult that stops at iHealthID. It has none of the
            // meal, sport, pill, random, photo or record columns.
            String createInsulinTable = "CREATE TABLE IF NOT EXISTS TB_InsulinResult_up ("
                    + "ChangeType int(4,0) default 1," + "LastChangeTime long(25,0)," + "PhoneDataID varchar(128,0),"
                    + "PhoneCreateTime long(25,0)," + "Lat double(64,0) default 0.0," + "Lon double(64,0) default 0.0,"
                    + "TimeZone float(8,0)," + "Name varchar(128,0)," + "Number float(16,0) default 0.0," + "MeasureTime long(25,0),"
                    + "Note varchar(128,0)," + "MTimeType int(4,0) default 1," + "InjectionSpeed  int(4,0) default 1,"
                    + "Medicine  int(4,0) default 0," + "iHealthID  varchar(128,0)" + ");";

            db.execSQL(createInsulinTable);
            if (MyApplication.isDebug)
                AndonLogUtils.logInfo(TAG, "胰岛素结果表创建成功");
        } catch (net.sqlcipher.SQLException e) {
            e.printStackTrace();
        }

        if (MyApplication.isDebug)
            AndonLogUtils.logDebug(TAG, "tableCreat()  execSql:TB_InsulinResult_up");
        try {

            // Every column name carries a _history suffix. Code that reads TB_BGResult cannot use
            // the same column names on this table.
            String sql4 = "CREATE TABLE IF NOT EXISTS TB_BGResult_history ("
                    + "ChangeType_history int(4,0) default 1," + "LastChangeTime_history long(25,0),"
                    + "PhoneDataID_history varchar(128,0)," + "PhoneCreateTime_history long(25,0),"
                    + "Lat_history double(64,0) default 0.0," + "Lon_history double(64,0) default 0.0,"
                    + "TimeZone_history float(8,0)," + "BGValue_history float(16,0) default 60.0,"
                    + "Medication_history int(4,0) default 0," + "Insulin_history int(4,0) default 0,"
                    + "MTimeType_history int(4,0) default 1," + "MeasureType_history int(4,0) default 0,"
                    + "MeasureTime_history long(25,0)," + "Note_history  varchar(128,0),"
                    + "MechineType_history  varchar(128,0)," + "BottleId_history  varchar(128,0),"
                    + "Sports_history  int(4,0) default 1," + "Snacks_history  int(4,0) default 1,"
                    + "Effective_history  int(4,0) default 1," + "MechineDeviceID_history varchar(128,0),"
                    + "UsedUserid_history int(4,0) default 0," + "iHealthID_history  varchar(128,0),"
                    + "Meal_history  varchar(128,0),"
                    + "SportTime_history  varchar(128,0),"
                    + "Pill_history  varchar(128,0),"
                    + "Random_history  int(4,0) default 1,"
                    + "mealPhoto_history  int(4,0) default 1,"
                    + "mealPhotoPaths_history  varchar(1000,0),"
                    + "record_history  int(4,0) default 1,"
                    + "recordPath_history  varchar(1000,0),"
                    + "recordTime_history  varchar(128,0)" + ");";

            db.execSQL(sql4);
            if (MyApplication.isDebug)
                AndonLogUtils.logInfo(TAG, "离线血糖结果表创建成功");
        } catch (net.sqlcipher.SQLException e) {
            e.printStackTrace();
        }

        if (MyApplication.isDebug)
            AndonLogUtils.logDebug(TAG, "tableCreat()  execSql:TB_BGResult_history");
        try {
            // Follows TB_BGResult_history up to Random_history. It does not have that table's
            // photo and record columns.
            String createUpdataBGTableHistory = "CREATE TABLE IF NOT EXISTS TB_BGResult_history_up ("
                    + "ChangeType_history int(4,0) default 1," + "LastChangeTime_history long(25,0),"
                    + "PhoneDataID_history varchar(128,0)," + "PhoneCreateTime_history long(25,0),"
                    + "Lat_history double(64,0) default 0.0," + "Lon_history double(64,0) default 0.0,"
                    + "TimeZone_history float(8,0)," + "BGValue_history float(16,0) default 60.0,"
                    + "Medication_history int(4,0) default 0," + "Insulin_history int(4,0) default 0,"
                    + "MTimeType_history int(4,0) default 1," + "MeasureType_history int(4,0) default 0,"
                    + "MeasureTime_history long(25,0)," + "Note_history varchar(128,0),"
                    + "MechineType_history varchar(128,0)," + "BottleId_history varchar(128,0)," + "Sports_history int(4,0) default 1,"
                    + "Snacks_history int(4,0) default 1,"
                    + "Effective_history int(4,0) default 1," + "MechineDeviceID_history varchar(128,0),"
                    + "UsedUserid_history int(4,0) default 0," + "iHealthID_history varchar(128,0),"
                    + "Meal_history  varchar(128,0)," + "SportTime_history  varchar(128,0)," + "Pill_history  varchar(128,0),"
                    + "Random_history  int(4,0) default 1" + ");";
            db.execSQL(createUpdataBGTableHistory);
            if (MyApplication.isDebug)
                AndonLogUtils.logInfo(TAG, "离线血糖结果表创建成功");
        } catch (net.sqlcipher.SQLException e) {
            e.printStackTrace();
        }

        if (MyApplication.isDebug)
            AndonLogUtils.logDebug(TAG, "tableCreat()  execSql:TB_BGResult_history_up");
        try {

            // This is the _history counterpart of TB_InsulinResult, including its photo and record
            // columns.
            String sql8 = "CREATE TABLE IF NOT EXISTS TB_InsulinResult_history ("
                    + "ChangeType_history int(4,0) default 1," + "LastChangeTime_history long(25,0),"
                    + "PhoneDataID_history varchar(128,0)," + "PhoneCreateTime_history long(25,0),"
                    + "Lat_history double(64,0) default 0.0," + "Lon_history double(64,0) default 0.0,"
                    + "TimeZone_history float(8,0)," + "Name_history varchar(128,0),"
                    + "Number_history float(16,0) default 0.0," + "MeasureTime_history long(25,0),"
                    + "Note_history varchar(128,0)," + "MTimeType_history int(4,0) default 1,"
                    + "InjectionSpeed_history int(4,0) default 1," + "Medicine_history int(4,0) default 0,"
                    + "iHealthID_history varchar(128,0)," + "Meal_history  varchar(128,0),"
                    + "SportTime_history  varchar(128,0)," + "Pill_history  varchar(128,0),"
                    + "Random_history  int(4,0) default 1,"
                    + "mealPhoto_history  int(4,0) default 1,"
                    + "mealPhotoPaths_history  varchar(1000,0),"
                    + "record_history  int(4,0) default 1,"
                    + "recordPath_history  varchar(1000,0),"
                    + "recordTime_history  varchar(128,0)" + ");";
            db.execSQL(sql8);
            if (MyApplication.isDebug)
                AndonLogUtils.logInfo(TAG, "胰岛素离线结果表创建成功");
        } catch (net.sqlcipher.SQLException e) {
            e.printStackTrace();
        }

        if (MyApplication.isDebug)
            AndonLogUtils.logDebug(TAG, "tableCreat()  execSql:TB_InsulinResult_history");

        try {
            // Has no key, so more than one row per BottleId is possible.
            String sql6 = "CREATE TABLE IF NOT EXISTS TB_BottleInfo (" + "BottleId varchar(128,0),"
                    + "StripCode varchar(128,0)," + "OpenDate long(25,0)," + "TimeZone float(8,0)," + "TS long(25,0),"
                    + "StripLeft int(4,0) default 0" + ");";

            db.execSQL(sql6);
            if (MyApplication.isDebug)
                AndonLogUtils.logInfo(TAG, "试条管理表创建成功");
        } catch (net.sqlcipher.SQLException e) {
            e.printStackTrace();
        }

        if (MyApplication.isDebug)
            AndonLogUtils.logDebug(TAG, "tableCreat()  execSql:TB_BottleInfo");

        try {
            // The success log for this table uses the tag "dbtrace" rather than TAG.
            String createAlarmSQL = "CREATE TABLE IF NOT EXISTS TB_Reminder ("
                    + "iHealthID varchar(128,0)," + "alarmID varchar(128,0)," + "isInjection int(4,0)," + "isTestBG int(4,0),"
                    + "isTakeMedicine int(4,0)," + "isOpen int(4,0)," + "isRepeat long(125,0)," + "alarmDate long(25,0),"
                    + "alarmMusic int(4,0)," + "isNever int(4,0)," + "isSnooze int(4,0)," + "isOpenRepeat int(4,0)," + "isVibrate int(4,0),"
                    + "alarmHour int(4,0)," + "alarmMin int(4,0)" + ");";
            db.execSQL(createAlarmSQL);
            if (MyApplication.isDebug)
                AndonLogUtils.logInfo("dbtrace", "闹钟提醒表创建成功");
        } catch (net.sqlcipher.SQLException e) {
            e.printStackTrace();
        }

        if (MyApplication.isDebug)
            AndonLogUtils.logDebug(TAG, "tableCreat()  execSql:TB_Reminder");
        try {
            // A three-column table with no key, holding a device type, a creation time and a user
            // ID.
            String createDevicePreSetSql = "CREATE TABLE IF NOT EXISTS TB_DevicePresent ("
                    + "deviceType varchar(128,0)," + "createTime long(25,0)," + "userId varchar(256,0)" + ");";
            db.execSQL(createDevicePreSetSql);
            if (MyApplication.isDebug)
                AndonLogUtils.logInfo("dbtrace", "当前设配表创建成功");
        } catch (net.sqlcipher.SQLException e) {
            e.printStackTrace();
        }

        if (MyApplication.isDebug)
            AndonLogUtils.logDebug(TAG, "tableCreat()  execSql:TB_DevicePresent");
        try {
            // The token columns default to the empty string, so an inserted row without values
            // holds '' rather than NULL in them.
            String sqlusertoken = "CREATE TABLE IF NOT EXISTS TB_USERTOKEN (" + "iHealthID varchar(128),"
                    + "RegionHost varchar(128) default ''," + "AccessToken varchar(128) default ''," + "RefreshToken varchar(128) default ''" + ");";
            db.execSQL(sqlusertoken);
            if (MyApplication.isDebug)
                AndonLogUtils.logInfo(TAG, "用户token表创建成功");
        } catch (net.sqlcipher.SQLException e) {
            e.printStackTrace();
        }

        if (MyApplication.isDebug)
            AndonLogUtils.logDebug(TAG, "tableCreat()  execSql:TB_USERTOKEN");


        try {
            // TB_Media has a FilePath column, which its upload counterpart TB_Media_up below does
            // not have.
            String sqlmedia = "CREATE TABLE IF NOT EXISTS TB_Media (" + "ChangeType int(4,0) default 1,"
                    + "LastChangeTime long(25,0)," + "PhoneCreatTime long(25,0)," + "PhoneDataID varchar(128,0),"
                    + "File varchar(200,0) ," + "FileID varchar(200,0) ,"
                    + "iHealthID  varchar(128,0)," + "FilePath  varchar(1000,0),"
                    + "FileType  int(4,0) default 1" + ");";
            db.execSQL(sqlmedia);
            if (MyApplication.isDebug)
                AndonLogUtils.logInfo(TAG, "血糖图标录音表创建成功");
        } catch (net.sqlcipher.SQLException e) {
            e.printStackTrace();
        }

        if (MyApplication.isDebug)
            AndonLogUtils.logDebug(TAG, "tableCreat()  execSql:TB_Media");

        try {
            String sqlmedia_up = "CREATE TABLE IF NOT EXISTS TB_Media_up (" + "ChangeType int(4,0) default 1,"
                    + "LastChangeTime long(25,0)," + "PhoneCreatTime long(25,0)," + "PhoneDataID varchar(128,0),"
                    + "File varchar(200,0) ," + "FileID varchar(200,0) ,"
                    + "iHealthID  varchar(128,0)," + "FileType  int(4,0) default 1" + ");";
            db.execSQL(sqlmedia_up);
            if (MyApplication.isDebug)
                AndonLogUtils.logInfo(TAG, "血糖图标录音待上传表创建成功");
        } catch (net.sqlcipher.SQLException e) {
            e.printStackTrace();
        }
        if (MyApplication.isDebug)
            AndonLogUtils.logDebug(TAG, "tableCreat()  execSql:TB_Media_up");


        try {
            // Holds one row per used device entry with no key. Version strings and the protocol
            // string are stored as text.
            String sqlDevice_used = "CREATE TABLE IF NOT EXISTS TB_deviceused (" + "devicetype varchar(200,0) ,"
                    + "lastusetime long(25,0)," + "persent int(4,0) default 1,"
                    + "useddeviceid varchar(200,0) ," + "usedfwver varchar(200,0) ,"
                    + "usedhwver varchar(200,0) ,"
                    + "usedManufacture varchar(200,0) ,"
                    + "usedmodelnumber varchar(200,0) ,"
                    + "useddevicename varchar(200,0) ,"
                    + "ProtocolString varchar(200,0) ,"
                    + "usedchangtype int(4,0) default 1" + ");";
            db.execSQL(sqlDevice_used);
            if (MyApplication.isDebug)
                AndonLogUtils.logInfo(TAG, "用户使用过的设备类型表创建成功");
        } catch (net.sqlcipher.SQLException e) {
            e.printStackTrace();
        }

        if (MyApplication.isDebug)
            AndonLogUtils.logDebug(TAG, "tableCreat()  execSql:TB_deviceused");


        try {
            // The update flag defaults to 0, so a newly inserted device row starts unflagged.
            String sqlDevice_bg5s = "CREATE TABLE IF NOT EXISTS TB_devicebg5s (" + "deviceid varchar(200,0) ,"
                    + "bg5slastusetime long(25,0)," + "bg5sfirmwareversion varchar(200,0),"
                    + "bg5shardwareversion varchar(200,0)," + "bg5smodelnumber varchar(200,0),"
                    + "bg5supdateflag int(4,0) default 0" + ");";

            db.execSQL(sqlDevice_bg5s);
            if (MyApplication.isDebug)
                AndonLogUtils.logInfo(TAG, "BG5S设备列表表创建成功");
        } catch (net.sqlcipher.SQLException e) {
            e.printStackTrace();
        }

        if (MyApplication.isDebug)
            AndonLogUtils.logDebug(TAG, "tableCreat()  execSql:TB_devicebg5s");


        try {
            String sqlmedicine;

            // This definition must stay identical to the one in transferTable, which recreates
            // TB_Medicine with the same columns.
            sqlmedicine = "CREATE TABLE IF NOT EXISTS TB_Medicine (" +
                    "ChangeType int(4,0) default 1," +
                    "LastChangeTime long(25,0)," +
                    "PhoneCreatTime long(25,0)," +
                    "PhoneDataID varchar(128,0)," +
                    "iHealthID  varchar(128,0)," +
                    "NickName varchar(128,0)," +
                    "Name  varchar(128,0)," +
                    "medicineValue  float(10,0)," +
                    "IsRecentlyUsed  int(4,0) default 0," +
                    "type varchar(128,0)," +
                    "med_id  int(4,0)" +
                    ");";

            db.execSQL(sqlmedicine);

            // The number of seed INSERTs equals the size of this list. An empty list runs no
            // inserts, and the transaction still commits.
            ArrayList<Data_TB_Medicine> medicineList = Method.getMedicineList();

            int temp = medicineList.size();

            String[] sql = new String[temp];

            // All seed rows go into a single transaction. Any exception in the loop skips
            // setTransactionSuccessful, so endTransaction rolls back every seed row. The table
            // created above was made before this transaction began and remains.
            db.beginTransaction();//开启事务

            try {
                for (int i = 0; i < sql.length; i++) {
                    // Text values such as PhoneDataID, iHealthID, Name, NickName and the medicine
                    // ID are wrapped in single quotes. ChangeType, the two times, IsRecentlyUsed
                    // and getType() are written bare. medicineValue is not in the column list, so
                    // it starts as NULL.
                    sql[i] = "insert into TB_Medicine (ChangeType ,LastChangeTime,PhoneCreatTime,PhoneDataID,iHealthID,Name,NickName,IsRecentlyUsed,med_id,type)" +
                            "VALUES(" + medicineList.get(i).getChangeType() + ","
                            + medicineList.get(i).getLastChangeTime() + ","
                            + medicineList.get(i).getCreateTime() + ",'"
                            + medicineList.get(i).getPhoneDataID() + "','"
                            + medicineList.get(i).getiHealthID() + "','"
                            + medicineList.get(i).getName() + "','"
                            + medicineList.get(i).getNickName() + "',"
                            + medicineList.get(i).getIsRecentlyUsed() + ","
                            + "'" + medicineList.get(i).getMedicineID() + "',"
                            + medicineList.get(i).getType() + ");";

                    db.execSQL(sql[i]);
                }
                db.setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
                if (MyApplication.isDebug)
                    AndonLogUtils.logInfo("", "保存药物成功");

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction(); //处理完成

            }

            if (MyApplication.isDebug)
                AndonLogUtils.logInfo("dbtrace", "血糖药物表创建成功");
        } catch (net.sqlcipher.SQLException e) {
            e.printStackTrace();
        }


    }


    /**
     * 数据转移
     */
    public Boolean transferTable(SQLiteDatabase db) {

        // Rebuilds TB_Medicine in five steps, each in its own transaction: rename it to
        // temp_TB_Medicine, create a fresh TB_Medicine, copy ten columns across, delete every row
        // of TB_SyncTime, then drop the temp table. It returns true only when the last step
        // commits. An earlier failure returns false and keeps whatever the earlier steps
        // committed. For example, a failure while copying leaves the rows under temp_TB_Medicine.
        String[] tableNames = new String[]{
                "TB_Medicine"
        };

        // The array is sized from tableNames, but the create and copy steps fill only sql[0].
        // Adding a table name needs those two steps extended as well.
        String[] sql = new String[tableNames.length];

        Boolean flag = false;
        try {

            for (int i = 0; i < sql.length; i++) {
                sql[i] = "";
                //改表名
                sql[i] = "ALTER TABLE " + tableNames[i] + " RENAME TO temp_" + tableNames[i];
            }


            // If a rename throws, the catch returns false and the finally block ends the
            // transaction without it being marked successful, so the rename is rolled back.
            db.beginTransaction();

            for (int i = 0; i < sql.length; i++) {
                db.execSQL(sql[i]);
            }

            db.setTransactionSuccessful();

            if (MyApplication.isDebug && MyApplication.isDebug) {
                AndonLogUtils.logError(TAG, "----------1.将表名改为临时表-----------");
            }
        } catch (Exception e) {
            if (MyApplication.isDebug)
                AndonLogUtils.logDebug(TAG, e.getMessage());
            // Returning here still runs the finally block, so the open transaction is always ended
            // before the method exits.
            return flag;
        } finally {
            db.endTransaction();
        }

        try {
            for (int i = 0; i < sql.length; i++) {
                sql[i] = "";
            }

            // The new TB_Medicine matches the tableCreat definition column for column. IF NOT
            // EXISTS creates it because the old table now lives under the temp_ name.
            String createMedicineSql = "CREATE TABLE IF NOT EXISTS TB_Medicine ("
                    + "ChangeType int(4,0) default 1," + "LastChangeTime long(25,0)," + "PhoneCreatTime long(25,0)," + "PhoneDataID varchar(128,0),"
                    + "iHealthID  varchar(128,0)," + "NickName varchar(128,0)," + "Name  varchar(128,0)," + "medicineValue  float(10,0),"
                    + "IsRecentlyUsed  int(4,0) default 0," + "type varchar(128,0)," + "med_id  int(4,0)" +
                    ");";


            sql[0] = createMedicineSql;


            db.beginTransaction();

            for (int i = 0; i < sql.length; i++) {
                db.execSQL(sql[i]);
            }

            db.setTransactionSuccessful();

            if (MyApplication.isDebug)
                AndonLogUtils.logError(TAG, "----------2.创建新表-----------");
        } catch (Exception e) {
            if (MyApplication.isDebug)
                AndonLogUtils.logDebug(TAG, e.getMessage());
            return flag;
        } finally {
            db.endTransaction();
        }

        try {
            for (int i = 0; i < sql.length; i++) {
                sql[i] = "";
            }

            // Copies ChangeType through type from the temp table. med_id is not in either column
            // list, so every copied row has NULL there.
            sql[0] = "INSERT INTO " + tableNames[0] + "(" + "ChangeType" + "," + "LastChangeTime" + "," + "PhoneCreatTime" + "," +
                    "PhoneDataID" + "," + "iHealthID" + "," + "NickName" + "," + "Name" + "," + "medicineValue" + "," +
                    "IsRecentlyUsed" + "," + "type" + ") SELECT " + "ChangeType" + "," + "LastChangeTime" + "," +
                    "PhoneCreatTime" + "," + "PhoneDataID" + "," + "iHealthID" + "," + "NickName" + "," + "Name" + "," + "medicineValue" + "," +
                    "IsRecentlyUsed" + "," + "type"
                    + " FROM temp_" + tableNames[0];


            db.beginTransaction();

            for (int i = 0; i < sql.length; i++) {
                db.execSQL(sql[i]);
            }

            db.setTransactionSuccessful();

            if (MyApplication.isDebug)
                AndonLogUtils.logError(TAG, "----------3.导入数据 -1 -----------");
        } catch (Exception e) {
            if (MyApplication.isDebug)
                AndonLogUtils.logDebug(TAG, e.getMessage());
            return flag;
        } finally {
            db.endTransaction();
        }


        try {


            db.beginTransaction();
            // Removes every row of TB_SyncTime, so all stored sync timestamps are gone after a
            // transfer. This step catches only SQLException, while the other steps catch
            // Exception.
            db.execSQL("DELETE FROM " + " TB_SyncTime");
            db.setTransactionSuccessful();
        } catch (
                SQLException e) {
            // A failure here returns false with temp_TB_Medicine still present, because the drop
            // step has not run yet.
            return flag;
        } finally {

            db.endTransaction();
        }
        if (MyApplication.isDebug)
            AndonLogUtils.logError(TAG, "----------3.导入数据 -2 -----------");

        try {
            for (int i = 0; i < tableNames.length; i++) {
                sql[i] = "";
                //删除临时表
                sql[i] = "DROP TABLE IF EXISTS temp_" + tableNames[i];
            }

            // Drops the temp table only after the copy and the TB_SyncTime delete have committed,
            // so the old rows stay available until the new table holds them.
            db.beginTransaction();

            for (int i = 0; i < sql.length; i++) {
                db.execSQL(sql[i]);
            }

            db.setTransactionSuccessful();

            // Set only once the final drop has been marked successful, which makes true mean that
            // all five steps ran.
            flag = true;
            if (MyApplication.isDebug)
                AndonLogUtils.logError(TAG, "----------4.删除临时表-----------");
        } catch (Exception e) {
            if (MyApplication.isDebug)
                AndonLogUtils.logDebug(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }

        // If the drop step threw, flag is still false, even though the earlier steps have already
        // committed.
        return flag;
    }
}
