/*
 * Gives one unit of work over the health database its own set of DAOs. For each table, the
 * constructor copies the DAO configuration from the map DaoMaster built and gives the copy an
 * identity scope of the requested type. It then builds the DAO on that copy with this session as
 * owner and registers it under its entity class, so AbstractDaoSession's generic methods can find
 * it. The getters return these same DAO instances for the session's lifetime.
 */
package com.vallelia.ble.data.manage.database;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the DAOs of the watch's health database.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One cloned configuration per table; cloning keeps this session's identity scope apart from
     * other sessions built from the same map.
     */
    private final DaoConfig healthActivityDaoConfig;
    private final DaoConfig healthBloodPressedDaoConfig;
    private final DaoConfig healthBloodPressedItemDaoConfig;
    private final DaoConfig healthHeartRateDaoConfig;
    private final DaoConfig healthHeartRateItemDaoConfig;
    private final DaoConfig healthSleepDaoConfig;
    private final DaoConfig healthSleepItemDaoConfig;
    private final DaoConfig healthPressureDaoConfig;
    private final DaoConfig healthPressureItemDaoConfig;
    private final DaoConfig healthSpO2DaoConfig;
    private final DaoConfig healthSpO2ItemDaoConfig;

    /**
     * Built once in the constructor; each getter returns the same instance.
     */
    private final HealthActivityDao healthActivityDao;
    private final HealthBloodPressedDao healthBloodPressedDao;
    private final HealthBloodPressedItemDao healthBloodPressedItemDao;
    private final HealthHeartRateDao healthHeartRateDao;
    private final HealthHeartRateItemDao healthHeartRateItemDao;
    private final HealthSleepDao healthSleepDao;
    private final HealthSleepItemDao healthSleepItemDao;
    private final HealthPressureDao healthPressureDao;
    private final HealthPressureItemDao healthPressureItemDao;
    private final HealthSpO2Dao healthSpO2Dao;
    private final HealthSpO2ItemDao healthSpO2ItemDao;

    /**
     * type decides entity caching. For example, IdentityScopeType.Session makes two loads of the
     * same key in this session return the same object, while None builds a new object each time. A
     * DAO class missing from daoConfigMap makes get return null and the clone call throw.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Clone before initIdentityScope so that the scope is set on this session's copy, not on
        // the master's shared configuration.
        healthActivityDaoConfig = daoConfigMap.get(HealthActivityDao.class).clone();
        healthActivityDaoConfig.initIdentityScope(type);

        healthBloodPressedDaoConfig = daoConfigMap.get(HealthBloodPressedDao.class).clone();
        healthBloodPressedDaoConfig.initIdentityScope(type);

        healthBloodPressedItemDaoConfig = daoConfigMap.get(HealthBloodPressedItemDao.class).clone();
        healthBloodPressedItemDaoConfig.initIdentityScope(type);

        healthHeartRateDaoConfig = daoConfigMap.get(HealthHeartRateDao.class).clone();
        healthHeartRateDaoConfig.initIdentityScope(type);

        healthHeartRateItemDaoConfig = daoConfigMap.get(HealthHeartRateItemDao.class).clone();
        healthHeartRateItemDaoConfig.initIdentityScope(type);

        healthSleepDaoConfig = daoConfigMap.get(HealthSleepDao.class).clone();
        healthSleepDaoConfig.initIdentityScope(type);

        healthSleepItemDaoConfig = daoConfigMap.get(HealthSleepItemDao.class).clone();
        healthSleepItemDaoConfig.initIdentityScope(type);

        healthPressureDaoConfig = daoConfigMap.get(HealthPressureDao.class).clone();
        healthPressureDaoConfig.initIdentityScope(type);

        healthPressureItemDaoConfig = daoConfigMap.get(HealthPressureItemDao.class).clone();
        healthPressureItemDaoConfig.initIdentityScope(type);

        // Adding a table means adding a block like this one, a DAO line and a registerDao line
        // below, and the matching lines in DaoMaster.
        healthSpO2DaoConfig = daoConfigMap.get(HealthSpO2Dao.class).clone();
        healthSpO2DaoConfig.initIdentityScope(type);

        healthSpO2ItemDaoConfig = daoConfigMap.get(HealthSpO2ItemDao.class).clone();
        healthSpO2ItemDaoConfig.initIdentityScope(type);

        // Each DAO receives the cloned configuration prepared above together with this session.
        healthActivityDao = new HealthActivityDao(healthActivityDaoConfig, this);
        healthBloodPressedDao = new HealthBloodPressedDao(healthBloodPressedDaoConfig, this);
        healthBloodPressedItemDao = new HealthBloodPressedItemDao(healthBloodPressedItemDaoConfig, this);
        healthHeartRateDao = new HealthHeartRateDao(healthHeartRateDaoConfig, this);
        healthHeartRateItemDao = new HealthHeartRateItemDao(healthHeartRateItemDaoConfig, this);
        healthSleepDao = new HealthSleepDao(healthSleepDaoConfig, this);
        healthSleepItemDao = new HealthSleepItemDao(healthSleepItemDaoConfig, this);
        healthPressureDao = new HealthPressureDao(healthPressureDaoConfig, this);
        healthPressureItemDao = new HealthPressureItemDao(healthPressureItemDaoConfig, this);
        healthSpO2Dao = new HealthSpO2Dao(healthSpO2DaoConfig, this);
        healthSpO2ItemDao = new HealthSpO2ItemDao(healthSpO2ItemDaoConfig, this);

        // Registration maps each entity class to its DAO, which lets the session's generic insert,
        // load and update calls take an entity without naming a DAO. An entity class not
        // registered here cannot go through them.
        registerDao(HealthActivity.class, healthActivityDao);
        registerDao(HealthBloodPressed.class, healthBloodPressedDao);
        registerDao(HealthBloodPressedItem.class, healthBloodPressedItemDao);
        registerDao(HealthHeartRate.class, healthHeartRateDao);
        registerDao(HealthHeartRateItem.class, healthHeartRateItemDao);
        registerDao(HealthSleep.class, healthSleepDao);
        registerDao(HealthSleepItem.class, healthSleepItemDao);
        registerDao(HealthPressure.class, healthPressureDao);
        registerDao(HealthPressureItem.class, healthPressureItemDao);
        registerDao(HealthSpO2.class, healthSpO2Dao);
        registerDao(HealthSpO2Item.class, healthSpO2ItemDao);
    }

    public HealthActivityDao getHealthActivityDao() {
        return healthActivityDao;
    }

    public HealthBloodPressedDao getHealthBloodPressedDao() {
        return healthBloodPressedDao;
    }

    public HealthBloodPressedItemDao getHealthBloodPressedItemDao() {
        return healthBloodPressedItemDao;
    }

    public HealthHeartRateDao getHealthHeartRateDao() {
        return healthHeartRateDao;
    }

    public HealthHeartRateItemDao getHealthHeartRateItemDao() {
        return healthHeartRateItemDao;
    }

    public HealthSleepDao getHealthSleepDao() {
        return healthSleepDao;
    }

    public HealthSleepItemDao getHealthSleepItemDao() {
        return healthSleepItemDao;
    }

    public HealthPressureDao getHealthPressureDao() {
        return healthPressureDao;
    }

    public HealthPressureItemDao getHealthPressureItemDao() {
        return healthPressureItemDao;
    }

    public HealthSpO2Dao getHealthSpO2Dao() {
        return healthSpO2Dao;
    }

    public HealthSpO2ItemDao getHealthSpO2ItemDao() {
        return healthSpO2ItemDao;
    }

}
