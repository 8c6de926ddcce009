/*
 * Keeps one HealthSleep row per device and day, keyed by sleepDataId, and queries it by day,
 * month, year, Date range or caller conditions. save looks up the day's stored row and inserts
 * when there is none; otherwise it copies that row's sleepDataId onto the incoming object so that
 * update overwrites the row. None of these queries set a sort order, so lists come back in
 * whatever order the database yields.
 */
package com.vallelia.ble.dao;

import com.vallelia.ble.data.manage.database.HealthSleep;
import com.vallelia.ble.data.manage.database.HealthSleepDao;
import com.vallelia.ble.store.HealthSleepStoreApi;
import com.vallelia.ble.storage.health.impl.base.AbstractHealthStore;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class HealthSleepStore extends AbstractHealthStore implements HealthSleepStoreApi {

    private static HealthSleepStore instance;

    private HealthSleepStore() {
    }

    /**
     * Synchronized lazy creation of the shared instance.
     */
    public static synchronized HealthSleepStore getInstance() {
        if (instance == null) {
            instance = new HealthSleepStore();
        }
        return instance;
    }

    private HealthSleepDao getDao() {
        return getDaoSession().getHealthSleepDao();
    }

    /**
     * Returns null when the day has no row, which save uses to decide on an insert; greenDAO's
     * unique() throws if several rows match.
     */
    public HealthSleep getByDay(long deviceId, int year, int month, int day) {
        QueryBuilder<HealthSleep> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthSleepDao.Properties.DId.eq(deviceId), HealthSleepDao.Properties.Year.eq(year),
                HealthSleepDao.Properties.Month.eq(month), HealthSleepDao.Properties.Day.eq(day)));
        return qb.unique();
    }

    public List<HealthSleep> getByYear(long deviceId, int year) {
        QueryBuilder<HealthSleep> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthSleepDao.Properties.DId.eq(deviceId), HealthSleepDao.Properties.Year.eq(year)));
        return qb.list();
    }

    public List<HealthSleep> getInMonth(long deviceId, int year, int month) {

        // The inherited month bounds are applied inclusively to the Date column, whereas
        // getByMonth filters on the stored Year and Month fields.
        Date start = getMonthStart(year, month);
        Date end = getMonthEnd(year, month);

        QueryBuilder<HealthSleep> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthSleepDao.Properties.DId.eq(deviceId), HealthSleepDao.Properties.Date.ge(start), HealthSleepDao.Properties.Date.le(end)));
        return qb.list();
    }

    /**
     * The device filter is always combined with the caller's conditions, so results stay limited
     * to this device.
     */
    public List<HealthSleep> queryItems(long deviceId, WhereCondition cond, WhereCondition... condMore) {
        QueryBuilder<HealthSleep> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthSleepDao.Properties.DId.eq(deviceId), cond, condMore));

        return qb.list();
    }

    // Inserts the record, or updates the one already stored for the same day.
    public void save(long deviceId, HealthSleep item) {
        if (item == null) {
            return;
        }
        boolean isNewItem;
        // Example: if the day already holds a row with sleepDataId 12, the incoming item is given
        // 12 and the update replaces that row instead of adding a second one.
        HealthSleep oldItem = getByDay(deviceId, item.getYear(), item.getMonth(), item.getDay());
        isNewItem = oldItem == null;

        if (isNewItem) {
            item.setDId(deviceId);
            getDao().insert(item);
        } else {
            // sleepDataId is the key that update checks and greenDAO updates by, so copying it is
            // what makes the write reach the stored row.
            item.setSleepDataId(oldItem.getSleepDataId());
            update(deviceId, item);
        }
    }

    public List<HealthSleep> getByMonth(long deviceId, int year, int month) {
        QueryBuilder<HealthSleep> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthSleepDao.Properties.DId.eq(deviceId), HealthSleepDao.Properties.Year.eq(year),
                HealthSleepDao.Properties.Month.eq(month)));
        return qb.list();
    }

    public void update(long deviceId, HealthSleep item) {
        // The guard checks sleepDataId, not an id field; an item without it is skipped without
        // error.
        if (item == null || item.getSleepDataId() == null) {
            return;
        }
        item.setDId(deviceId);
        getDao().update(item);
    }
}
