/*
 * Keeps one HealthSpO2 summary row per device and day in greenDAO, readable by day, month, year,
 * Date range or caller conditions. save first calls getByDay. It inserts when the day has no row;
 * otherwise it copies the stored id onto the incoming object so that update overwrites that row.
 * Every query ANDs the device id with its conditions and sorts by Date descending.
 */
package com.vallelia.ble.dao;

import com.vallelia.ble.data.manage.database.HealthSpO2;
import com.vallelia.ble.data.manage.database.HealthSpO2Dao;
import com.vallelia.ble.store.base.KeyedStore;
import com.vallelia.ble.storage.health.impl.base.AbstractHealthStore;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class HealthSpO2Store extends AbstractHealthStore implements KeyedStore<HealthSpO2> {

    private static HealthSpO2Store instance;

    private HealthSpO2Store() {
    }

    /**
     * Lazily creates the single shared instance under synchronization.
     */
    public static synchronized HealthSpO2Store getInstance() {
        if (instance == null) {
            instance = new HealthSpO2Store();
        }
        return instance;
    }

    private HealthSpO2Dao getDao() {
        return getDaoSession().getHealthSpO2Dao();
    }

    /**
     * unique() yields null for an empty result, which is how save detects a new day; greenDAO
     * throws if more than one row matches.
     */
    public HealthSpO2 getByDay(long deviceId, int year, int month, int day) {
        QueryBuilder<HealthSpO2> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthSpO2Dao.Properties.DId.eq(deviceId), HealthSpO2Dao.Properties.Year.eq(year),
                HealthSpO2Dao.Properties.Month.eq(month), HealthSpO2Dao.Properties.Day.eq(day)));
        qb.orderDesc(HealthSpO2Dao.Properties.Date);
        return qb.unique();
    }

    public List<HealthSpO2> getByYear(long deviceId, int year) {
        QueryBuilder<HealthSpO2> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthSpO2Dao.Properties.DId.eq(deviceId), HealthSpO2Dao.Properties.Year.eq(year)));
        qb.orderDesc(HealthSpO2Dao.Properties.Date);
        return qb.list();
    }

    /**
     * Applies the inherited month bounds inclusively to the Date column; getByMonth instead
     * matches the stored Year and Month fields.
     */
    public List<HealthSpO2> getInMonth(long deviceId, int year, int month) {

        Date start = getMonthStart(year, month);
        Date end = getMonthEnd(year, month);

        QueryBuilder<HealthSpO2> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthSpO2Dao.Properties.DId.eq(deviceId), HealthSpO2Dao.Properties.Date.ge(start), HealthSpO2Dao.Properties.Date.le(end)));
        qb.orderDesc(HealthSpO2Dao.Properties.Date);
        return qb.list();
    }

    /**
     * The device filter is always part of the AND, so caller conditions only narrow results within
     * this device.
     */
    public List<HealthSpO2> queryItems(long deviceId, WhereCondition cond, WhereCondition... condMore) {
        QueryBuilder<HealthSpO2> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthSpO2Dao.Properties.DId.eq(deviceId), cond, condMore));
        qb.orderDesc(HealthSpO2Dao.Properties.Date);

        return qb.list();
    }

    // Inserts the record, or updates the one already stored for the same day.
    public void save(long deviceId, HealthSpO2 item) {
        if (item == null) {
            return;
        }
        boolean isNewItem;
        // Example: if the day already has a row with id 3, the incoming item takes id 3 and update
        // rewrites that row in place.
        HealthSpO2 oldSpO2 = getByDay(deviceId, item.getYear(), item.getMonth(), item.getDay());
        isNewItem = oldSpO2 == null;

        if (isNewItem) {
            item.setDId(deviceId);
            getDao().insert(item);
        } else {
            // If this copy were skipped, an item with no id would make update return without
            // writing anything.
            item.setId(oldSpO2.getId());
            update(deviceId, item);
        }
    }

    public List<HealthSpO2> getByMonth(long deviceId, int year, int month) {
        QueryBuilder<HealthSpO2> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthSpO2Dao.Properties.DId.eq(deviceId), HealthSpO2Dao.Properties.Year.eq(year),
                HealthSpO2Dao.Properties.Month.eq(month)));
        qb.orderDesc(HealthSpO2Dao.Properties.Date);
        return qb.list();
    }

    public void update(long deviceId, HealthSpO2 item) {
        // greenDAO updates by primary key, so an item with no id is dropped silently.
        if (item == null || item.getId() == null) {
            return;
        }
        item.setDId(deviceId);
        getDao().update(item);
    }
}
