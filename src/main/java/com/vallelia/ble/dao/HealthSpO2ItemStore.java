/*
 * Reads and writes per-device HealthSpO2Item rows through greenDAO, with the same shape as the
 * pressure item store. Every query and the delete AND the device id with further conditions, and
 * results are sorted newest first by Date. The by-year, by-month and by-day methods match the
 * stored Year, Month and Day columns, while getItemsInMonth and getItemsBetween match the Date
 * timestamp. saveItems only appends, so deleteItemsByDay must run first when a day's readings are
 * being replaced.
 */
package com.vallelia.ble.dao;

import com.vallelia.ble.data.manage.database.HealthSpO2Item;
import com.vallelia.ble.data.manage.database.HealthSpO2ItemDao;
import com.vallelia.ble.store.base.BaseStore;
import com.vallelia.ble.storage.health.impl.base.AbstractHealthStore;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class HealthSpO2ItemStore extends AbstractHealthStore implements BaseStore<HealthSpO2Item> {

    private static HealthSpO2ItemStore instance;

    private HealthSpO2ItemStore() {
    }

    /**
     * Synchronized so only one instance is ever built, even on concurrent first calls.
     */
    public static synchronized HealthSpO2ItemStore getInstance() {
        if (instance == null) {
            instance = new HealthSpO2ItemStore();
        }
        return instance;
    }

    /**
     * Looks the DAO up through the session on each call instead of caching it.
     */
    private HealthSpO2ItemDao getDao() {
        return getDaoSession().getHealthSpO2ItemDao();
    }

    public List<HealthSpO2Item> getItemsByYear(long deviceId, int year) {
        QueryBuilder<HealthSpO2Item> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthSpO2ItemDao.Properties.DId.eq(deviceId), HealthSpO2ItemDao.Properties.Year.eq(year)));
        qb.orderDesc(HealthSpO2ItemDao.Properties.Date);
        return qb.list();
    }

    /**
     * Builds inclusive month bounds with the inherited helpers and goes through getItemsBetween,
     * so it filters on Date rather than on the Year and Month columns that getItemsByMonth uses.
     */
    public List<HealthSpO2Item> getItemsInMonth(long deviceId, int year, int month) {
        Date start = getMonthStart(year, month);
        Date end = getMonthEnd(year, month);
        return getItemsBetween(deviceId, start, end);
    }

    public List<HealthSpO2Item> getItemsByDay(long deviceId, int year, int month, int day) {
        QueryBuilder<HealthSpO2Item> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthSpO2ItemDao.Properties.DId.eq(deviceId), HealthSpO2ItemDao.Properties.Year.eq(year),
                HealthSpO2ItemDao.Properties.Month.eq(month), HealthSpO2ItemDao.Properties.Day.eq(day)));
        qb.orderDesc(HealthSpO2ItemDao.Properties.Date);
        return qb.list();
    }

    /**
     * The device condition is always ANDed in front of the caller's, so results cannot include
     * other devices' rows; condMore may be empty.
     */
    @Override
    public List<HealthSpO2Item> queryItems(long deviceId, WhereCondition cond, WhereCondition... condMore) {
        QueryBuilder<HealthSpO2Item> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthSpO2ItemDao.Properties.DId.eq(deviceId), cond, condMore));
        qb.orderDesc(HealthSpO2ItemDao.Properties.Date);

        return qb.list();
    }

    public List<HealthSpO2Item> getItemsByMonth(long deviceId, int year, int month) {
        QueryBuilder<HealthSpO2Item> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthSpO2ItemDao.Properties.DId.eq(deviceId), HealthSpO2ItemDao.Properties.Year.eq(year),
                HealthSpO2ItemDao.Properties.Month.eq(month)));
        qb.orderDesc(HealthSpO2ItemDao.Properties.Date);
        return qb.list();

    }

    /**
     * ge and le make both ends inclusive, so readings stamped exactly at beginTime or endTime are
     * included.
     */
    public List<HealthSpO2Item> getItemsBetween(long deviceId, Date beginTime, Date endTime) {
        QueryBuilder<HealthSpO2Item> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthSpO2ItemDao.Properties.DId.eq(deviceId), HealthSpO2ItemDao.Properties.Date.ge(beginTime), HealthSpO2ItemDao.Properties.Date.le(endTime)));
        qb.orderDesc(HealthSpO2ItemDao.Properties.Date);
        return qb.list();
    }

    /**
     * Deletes in the database without loading the rows; entities already loaded into greenDAO's
     * identity scope are left attached.
     */
    public void deleteItemsByDay(long deviceId, int year, int month, int day) {
        QueryBuilder<HealthSpO2Item> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthSpO2ItemDao.Properties.DId.eq(deviceId), HealthSpO2ItemDao.Properties.Year.eq(year),
                        HealthSpO2ItemDao.Properties.Month.eq(month), HealthSpO2ItemDao.Properties.Day.eq(day)))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Sets deviceId on every item, replacing any earlier value, then inserts all of them in one
     * transaction; a null or empty list is ignored. Existing rows are not consulted.
     */
    public void saveItems(long deviceId, List<HealthSpO2Item> items) {
        if (items != null && items.size() > 0) {
            for (HealthSpO2Item item : items) {
                item.setDId(deviceId);
            }
            getDao().insertInTx(items);
        }
    }
}
