/*
 * Reads and writes per-device HealthPressureItem rows through greenDAO. Every query and the delete
 * take a fresh DAO from getDao, AND a device-id match with other conditions, and sort newest first
 * by Date. Rows carry Year, Month and Day columns as well as a Date timestamp: the by-year,
 * by-month and by-day methods match the first three, while getItemsInMonth and getItemsBetween
 * match Date. saveItems only inserts, so replacing a day's rows requires calling deleteItemsByDay
 * before saveItems.
 */
package com.vallelia.ble.dao;

import com.vallelia.ble.data.manage.database.HealthPressureItem;
import com.vallelia.ble.data.manage.database.HealthPressureItemDao;
import com.vallelia.ble.store.base.BaseStore;
import com.vallelia.ble.storage.health.impl.base.AbstractHealthStore;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class HealthPressureItemStore extends AbstractHealthStore implements BaseStore<HealthPressureItem> {

    /**
     * Created lazily by getInstance; the private constructor keeps it the only instance.
     */
    private static HealthPressureItemStore instance;

    private HealthPressureItemStore() {
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and build separate
     * instances.
     */
    public static synchronized HealthPressureItemStore getInstance() {
        if (instance == null) {
            instance = new HealthPressureItemStore();
        }
        return instance;
    }

    /**
     * Fetches the DAO from the session on every call instead of caching it, so it always uses
     * whatever session getDaoSession returns at that moment.
     */
    private HealthPressureItemDao getDao() {
        return getDaoSession().getHealthPressureItemDao();
    }

    public List<HealthPressureItem> getItemsByYear(long deviceId, int year) {
        QueryBuilder<HealthPressureItem> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthPressureItemDao.Properties.DId.eq(deviceId), HealthPressureItemDao.Properties.Year.eq(year)));
        qb.orderDesc(HealthPressureItemDao.Properties.Date);
        return qb.list();
    }

    /**
     * Turns the month into a Date range with the inherited helpers and delegates to
     * getItemsBetween, so it filters on the Date column rather than on the Year and Month columns
     * that getItemsByMonth uses.
     */
    public List<HealthPressureItem> getItemsInMonth(long deviceId, int year, int month) {
        Date start = getMonthStart(year, month);
        Date end = getMonthEnd(year, month);
        return getItemsBetween(deviceId, start, end);
    }

    public List<HealthPressureItem> getItemsByDay(long deviceId, int year, int month, int day) {
        QueryBuilder<HealthPressureItem> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthPressureItemDao.Properties.DId.eq(deviceId), HealthPressureItemDao.Properties.Year.eq(year),
                HealthPressureItemDao.Properties.Month.eq(month), HealthPressureItemDao.Properties.Day.eq(day)));
        qb.orderDesc(HealthPressureItemDao.Properties.Date);
        return qb.list();
    }

    /**
     * The device filter is always ANDed in ahead of the caller's conditions, so these conditions
     * can only narrow the results to rows of this device; condMore may be empty.
     */
    public List<HealthPressureItem> queryItems(long deviceId, WhereCondition cond, WhereCondition... condMore) {
        QueryBuilder<HealthPressureItem> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthPressureItemDao.Properties.DId.eq(deviceId), cond, condMore));
        qb.orderDesc(HealthPressureItemDao.Properties.Date);

        return qb.list();
    }

    public List<HealthPressureItem> getItemsByMonth(long deviceId, int year, int month) {
        QueryBuilder<HealthPressureItem> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthPressureItemDao.Properties.DId.eq(deviceId), HealthPressureItemDao.Properties.Year.eq(year),
                HealthPressureItemDao.Properties.Month.eq(month)));
        qb.orderDesc(HealthPressureItemDao.Properties.Date);
        return qb.list();

    }


    /**
     * Both bounds are inclusive (ge and le), so a reading stamped exactly at beginTime or endTime
     * is returned.
     */
    public List<HealthPressureItem> getItemsBetween(long deviceId, Date beginTime, Date endTime) {
        QueryBuilder<HealthPressureItem> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthPressureItemDao.Properties.DId.eq(deviceId), HealthPressureItemDao.Properties.Date.ge(beginTime), HealthPressureItemDao.Properties.Date.le(endTime)));
        qb.orderDesc(HealthPressureItemDao.Properties.Date);
        return qb.list();
    }

    /**
     * Runs the delete directly in the database without loading the rows; entities already loaded
     * into greenDAO's identity scope stay attached rather than being detached.
     */
    public void deleteItemsByDay(long deviceId, int year, int month, int day) {
        QueryBuilder<HealthPressureItem> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthPressureItemDao.Properties.DId.eq(deviceId), HealthPressureItemDao.Properties.Year.eq(year),
                        HealthPressureItemDao.Properties.Month.eq(month), HealthPressureItemDao.Properties.Day.eq(day)))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Stamps every item with deviceId, overwriting whatever it held, then inserts the whole list
     * in one transaction; a null or empty list does nothing. Existing rows for the same day are
     * not looked up or replaced here.
     */
    public void saveItems(long deviceId, List<HealthPressureItem> items) {
        if (items != null && items.size() > 0) {
            for (HealthPressureItem presureItem : items) {
                presureItem.setDId(deviceId);
            }
            getDao().insertInTx(items);
        }
    }
}
