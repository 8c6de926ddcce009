/*
 * Builds and opens the watch's health database with greenDAO. createAllTables issues the CREATE
 * TABLE statements for eleven tables. The constructor registers the matching DAO classes so that
 * their configurations land in daoConfigMap, and newSession hands that map to a DaoSession, which
 * looks up each DAO's configuration there. OpenHelper creates the tables when Android creates the
 * database file.
 */
package com.vallelia.ble.data.manage.database;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs of the watch's health database.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Used both by AbstractDaoMaster and by the open helper; Android compares it with the version
     * stored in the file to decide between creating and upgrading.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        HealthActivityDao.createTable(db, ifNotExists);
        HealthBloodPressedDao.createTable(db, ifNotExists);
        HealthBloodPressedItemDao.createTable(db, ifNotExists);
        HealthHeartRateDao.createTable(db, ifNotExists);
        HealthHeartRateItemDao.createTable(db, ifNotExists);
        HealthSleepDao.createTable(db, ifNotExists);
        HealthSleepItemDao.createTable(db, ifNotExists);
        HealthPressureDao.createTable(db, ifNotExists);
        HealthPressureItemDao.createTable(db, ifNotExists);
        HealthSpO2Dao.createTable(db, ifNotExists);
        HealthSpO2ItemDao.createTable(db, ifNotExists);
    }

    /**
     * Every DAO that DaoSession looks up must be registered here, or its daoConfigMap.get returns
     * null and the session constructor fails.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(HealthActivityDao.class);
        registerDaoClass(HealthBloodPressedDao.class);
        registerDaoClass(HealthBloodPressedItemDao.class);
        registerDaoClass(HealthHeartRateDao.class);
        registerDaoClass(HealthHeartRateItemDao.class);
        registerDaoClass(HealthSleepDao.class);
        registerDaoClass(HealthSleepItemDao.class);
        registerDaoClass(HealthPressureDao.class);
        registerDaoClass(HealthPressureItemDao.class);
        registerDaoClass(HealthSpO2Dao.class);
        registerDaoClass(HealthSpO2ItemDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passing false omits IF NOT EXISTS, which relies on onCreate running only for a new,
            // empty database file.
            createAllTables(db, false);
        }
    }
}
