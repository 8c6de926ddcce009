/*
 * Keeps one HealthPressure summary row per device and calendar day in greenDAO, and reads rows
 * back by day, month, year, Date range or caller conditions. save is the write path: it looks the
 * day up with getByDay, then either inserts the item or copies the stored id onto it so that
 * update overwrites that row. Every query ANDs the device id with its other conditions and sorts
 * by Date descending.
 */
package com.vallelia.ble.dao;

import com.vallelia.ble.data.manage.database.HealthPressure;
import com.vallelia.ble.data.manage.database.HealthPressureDao;
import com.vallelia.ble.store.base.KeyedStore;
import com.vallelia.ble.storage.health.impl.base.AbstractHealthStore;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class HealthPressureStore extends AbstractHealthStore implements KeyedStore<HealthPressure> {

    private static HealthPressureStore instance;

    private HealthPressureStore() {
    }

    /**
     * Synchronized lazy creation of the single shared instance.
     */
    public static synchronized HealthPressureStore getInstance() {
        if (instance == null) {
            instance = new HealthPressureStore();
        }
        return instance;
    }

    private HealthPressureDao getDao() {
        return getDaoSession().getHealthPressureDao();
    }

    /**
     * unique() returns null when nothing matches, and save relies on that to choose an insert;
     * greenDAO throws if more than one row matches, so the one-row-per-day rule must hold for this
     * to work.
     */
    public HealthPressure getByDay(long deviceId, int year, int month, int day) {
        QueryBuilder<HealthPressure> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthPressureDao.Properties.DId.eq(deviceId), HealthPressureDao.Properties.Year.eq(year),
                HealthPressureDao.Properties.Month.eq(month), HealthPressureDao.Properties.Day.eq(day)));
        qb.orderDesc(HealthPressureDao.Properties.Date);
        return qb.unique();
    }

    public List<HealthPressure> getByYear(long deviceId, int year) {
        QueryBuilder<HealthPressure> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthPressureDao.Properties.DId.eq(deviceId), HealthPressureDao.Properties.Year.eq(year)));
        qb.orderDesc(HealthPressureDao.Properties.Date);
        return qb.list();
    }

    /**
     * Matches the Date column between the inherited month-start and month-end bounds, both
     * inclusive, whereas getByMonth matches the stored Year and Month columns.
     */
    public List<HealthPressure> getInMonth(long deviceId, int year, int month) {

        Date start = getMonthStart(year, month);
        Date end = getMonthEnd(year, month);

        QueryBuilder<HealthPressure> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthPressureDao.Properties.DId.eq(deviceId), HealthPressureDao.Properties.Date.ge(start), HealthPressureDao.Properties.Date.le(end)));
        qb.orderDesc(HealthPressureDao.Properties.Date);
        return qb.list();
    }

    /**
     * The device condition is always ANDed with the caller's, so results are limited to this
     * device.
     */
    public List<HealthPressure> queryItems(long deviceId, WhereCondition cond, WhereCondition... condMore) {
        QueryBuilder<HealthPressure> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthPressureDao.Properties.DId.eq(deviceId), cond, condMore));
        qb.orderDesc(HealthPressureDao.Properties.Date);

        return qb.list();
    }

    // Inserts the record, or updates the one already stored for the same day.
    public void save(long deviceId, HealthPressure item) {
        // A null item is ignored silently.
        if (item == null) {
            return;
        }
        boolean isNewItem;
        // Example: if the day already has a row with id 7, the incoming item gets id 7 and update
        // rewrites that row, leaving the table with one row for that day.
        HealthPressure oldPressure = getByDay(deviceId, item.getYear(), item.getMonth(), item.getDay());
        isNewItem = oldPressure == null;

        if (isNewItem) {
            // The device id is set here only on the insert path; on the other path update sets it.
            item.setDId(deviceId);
            getDao().insert(item);
        } else {
            // Without this copy, an item that arrived with no id would make update return without
            // writing anything.
            item.setId(oldPressure.getId());
            update(deviceId, item);
        }
    }

    public List<HealthPressure> getByMonth(long deviceId, int year, int month) {
        QueryBuilder<HealthPressure> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthPressureDao.Properties.DId.eq(deviceId), HealthPressureDao.Properties.Year.eq(year),
                HealthPressureDao.Properties.Month.eq(month)));
        qb.orderDesc(HealthPressureDao.Properties.Date);
        return qb.list();
    }

    public void update(long deviceId, HealthPressure item) {
        // greenDAO updates by primary key, so an item with no id is skipped without error.
        if (item == null || item.getId() == null) {
            return;
        }
        item.setDId(deviceId);
        getDao().update(item);
    }
}
