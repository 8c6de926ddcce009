/*
 * Reads and writes blood pressure item rows for a device id through greenDAO, using one shared
 * instance that is created lazily. Every query is scoped by the dId column, and every list method
 * sorts newest first by Date. Year, month and day lookups match the stored Year/Month/Day columns,
 * while listByMonthRange filters on the Date column. saveAll only appends rows, so deleteByDay is
 * how a day is cleared before it is written again.
 */
package com.vallelia.ble.dao;

import com.vallelia.ble.data.manage.database.HealthBloodPressedItem;
import com.vallelia.ble.data.manage.database.HealthBloodPressedItemDao;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import com.vallelia.ble.local.health.dao.base.AbstractHealthStore;
import com.vallelia.ble.store.BloodPressedItemStore;

public class BloodPressedItemRepo extends AbstractHealthStore implements BloodPressedItemStore {

    private static BloodPressedItemRepo instance;

    private BloodPressedItemRepo(){

    }

    /**
     * Synchronized so that two threads making the first call at once cannot both see null and
     * build separate instances.
     */
    public synchronized static BloodPressedItemRepo getInstance(){
        if(null == instance){
            instance = new BloodPressedItemRepo();
        }
        return instance;
    }

    private HealthBloodPressedItemDao getDao() {
        return getDaoSession().getHealthBloodPressedItemDao();
    }

    public List<HealthBloodPressedItem> listByYear(long dId, int year) {
        QueryBuilder<HealthBloodPressedItem> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthBloodPressedItemDao.Properties.DId.eq(dId)
                , HealthBloodPressedItemDao.Properties.Year.eq(year)));
        qb.orderDesc(HealthBloodPressedItemDao.Properties.Date);
        return qb.list();
    }

    /**
     * Filters the Date column between the inherited month bounds instead of the Year/Month
     * columns; ge and le make both ends inclusive.
     */
    public List<HealthBloodPressedItem> listByMonthRange(long dId, int year, int month) {
        Date start = getStartDate(year , month);
        Date end = getEndDate(year , month);

        QueryBuilder<HealthBloodPressedItem> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthBloodPressedItemDao.Properties.DId.eq(dId)
                , HealthBloodPressedItemDao.Properties.Date.ge(start)
                , HealthBloodPressedItemDao.Properties.Date.le(end)));
        qb.orderDesc(HealthBloodPressedItemDao.Properties.Date);
        return qb.list();
    }

    public List<HealthBloodPressedItem> listByDay(long dId, int year, int month, int day) {
        QueryBuilder<HealthBloodPressedItem> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthBloodPressedItemDao.Properties.DId.eq(dId)
                , HealthBloodPressedItemDao.Properties.Year.eq(year)
                , HealthBloodPressedItemDao.Properties.Month.eq(month)
                , HealthBloodPressedItemDao.Properties.Day.eq(day)));
        qb.orderDesc(HealthBloodPressedItemDao.Properties.Date);
        return qb.list();
    }

    /**
     * The dId condition is always ANDed ahead of the caller's conditions, so no condition passed
     * in can reach another device's rows.
     */
    public List<HealthBloodPressedItem> listByConditions(long dId, WhereCondition whereCondition
            , WhereCondition ...conds) {
        QueryBuilder<HealthBloodPressedItem> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthBloodPressedItemDao.Properties.DId.eq(dId), whereCondition, conds));
        qb.orderDesc(HealthBloodPressedItemDao.Properties.Date);
        return qb .list();
    }

    public List<HealthBloodPressedItem> listByMonth(long dId, int year, int month) {
        QueryBuilder<HealthBloodPressedItem> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthBloodPressedItemDao.Properties.DId.eq(dId)
                , HealthBloodPressedItemDao.Properties.Year.eq(year)
                , HealthBloodPressedItemDao.Properties.Month.eq(month)));
        qb.orderDesc(HealthBloodPressedItemDao.Properties.Date);
        return qb .list();
    }

    /**
     * A bulk SQL delete that skips detaching, so item objects already loaded through this session
     * stay cached after their rows are removed.
     */
    public void deleteByDay(long dId, int year, int month, int day){
        QueryBuilder<HealthBloodPressedItem> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthBloodPressedItemDao.Properties.DId.eq(dId)
                , HealthBloodPressedItemDao.Properties.Year.eq(year)
                , HealthBloodPressedItemDao.Properties.Month.eq(month)
                , HealthBloodPressedItemDao.Properties.Day.eq(day)));
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Overwrites dId on each given object, then inserts the whole list in one transaction; null or
     * empty input returns without touching the database. No existing row is matched, so a repeated
     * call for the same day stores duplicates.
     */
    public void saveAll(long dId, List<HealthBloodPressedItem> items) {
        if(items == null || items.size() <= 0){
            return;
        }

        for (HealthBloodPressedItem item : items) {
            item.setDId(dId);
        }

        getDao().insertInTx(items);
    }

}
