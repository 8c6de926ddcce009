/*
 * Stores and queries per-device HealthSleepItem rows through greenDAO. Reads AND the device id
 * with the stored Year, Month and Day columns, or with caller conditions, and return rows newest
 * first by Date. saveItems appends a batch. The class has no delete or Date-range methods, so
 * nothing in it clears a day's rows before new ones are inserted.
 */
package com.vallelia.ble.dao;

import com.vallelia.ble.data.manage.database.HealthSleepItem;
import com.vallelia.ble.data.manage.database.HealthSleepItemDao;
import com.vallelia.ble.store.SleepStore;
import com.vallelia.ble.storage.health.impl.base.AbstractHealthStore;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class HealthSleepItemStore extends AbstractHealthStore implements SleepStore {

    private static HealthSleepItemStore instance;

    private HealthSleepItemStore() {
    }

    /**
     * Synchronized so concurrent first calls share one lazily built instance.
     */
    public static synchronized HealthSleepItemStore getInstance() {
        if (instance == null) {
            instance = new HealthSleepItemStore();
        }
        return instance;
    }

    /**
     * Resolves the DAO through the session on every call rather than keeping a reference.
     */
    private HealthSleepItemDao getDao() {
        return getDaoSession().getHealthSleepItemDao();
    }

    public List<HealthSleepItem> getItemsByYear(long deviceId, int year) {
        QueryBuilder<HealthSleepItem> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthSleepItemDao.Properties.DId.eq(deviceId), HealthSleepItemDao.Properties.Year.eq(year)));
        qb.orderDesc(HealthSleepItemDao.Properties.Date);
        return qb.list();
    }

    public List<HealthSleepItem> getItemsByDay(long deviceId, int year, int month, int day) {
        QueryBuilder<HealthSleepItem> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthSleepItemDao.Properties.DId.eq(deviceId), HealthSleepItemDao.Properties.Year.eq(year),
                HealthSleepItemDao.Properties.Month.eq(month), HealthSleepItemDao.Properties.Day.eq(day)));
        qb.orderDesc(HealthSleepItemDao.Properties.Date);
        return qb.list();
    }

    /**
     * The device id is always ANDed with the caller's conditions, so rows of other devices are
     * excluded whatever the conditions say.
     */
    public List<HealthSleepItem> queryItems(long deviceId, WhereCondition cond, WhereCondition... condMore) {
        QueryBuilder<HealthSleepItem> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthSleepItemDao.Properties.DId.eq(deviceId), cond, condMore));
        qb.orderDesc(HealthSleepItemDao.Properties.Date);

        return qb.list();
    }

    public List<HealthSleepItem> getItemsByMonth(long deviceId, int year, int month) {
        QueryBuilder<HealthSleepItem> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthSleepItemDao.Properties.DId.eq(deviceId), HealthSleepItemDao.Properties.Year.eq(year),
                HealthSleepItemDao.Properties.Month.eq(month)));
        qb.orderDesc(HealthSleepItemDao.Properties.Date);
        return qb.list();
    }

    /**
     * Overwrites each item's device id, then inserts the list in a single transaction; a null or
     * empty list is skipped. No existing rows are checked or replaced.
     */
    public void saveItems(long deviceId, List<HealthSleepItem> items) {
        if (items != null && items.size() > 0) {
            for (HealthSleepItem sleepItem : items) {
                sleepItem.setDId(deviceId);
            }
            getDao().insertInTx(items);
        }
    }
}
