/*
 * Holds per-reading heart rate item rows for a device id in greenDAO, reached through one shared
 * instance that is created lazily. All reads filter on dId and sort newest first by Date.
 * listByYear, listByMonth and listByDay match the stored Year/Month/Day columns, while
 * listByMonthRange compares the Date column with the inherited month bounds. Writes only append,
 * through saveAll, and deleteByDay removes a whole day.
 */
package com.vallelia.ble.dao;

import com.vallelia.ble.data.manage.database.HealthHeartRateItem;
import com.vallelia.ble.data.manage.database.HealthHeartRateItemDao;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import com.vallelia.ble.local.health.dao.base.AbstractHealthStore;
import com.vallelia.ble.store.HeartRateItemStore;

public class HeartRateItemRepo extends AbstractHealthStore implements HeartRateItemStore {

    private static HeartRateItemRepo instance;

    private HeartRateItemRepo(){
    }

    /**
     * Synchronized so the null check and the creation happen as one step when threads race on the
     * first call.
     */
    public synchronized static HeartRateItemRepo getInstance(){
        if(null == instance){
            instance = new HeartRateItemRepo();
        }
        return instance;
    }

    /**
     * Looked up from the inherited session on every call instead of being stored, so each query
     * uses the session that is current at that time.
     */
    private HealthHeartRateItemDao getDao() {
        return getDaoSession().getHealthHeartRateItemDao();
    }

    public List<HealthHeartRateItem> listByYear(long dId, int year) {
        QueryBuilder<HealthHeartRateItem> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthHeartRateItemDao.Properties.DId.eq(dId)
                , HealthHeartRateItemDao.Properties.Year.eq(year)));
        qb.orderDesc(HealthHeartRateItemDao.Properties.Date);
        return qb.list();
    }

    /**
     * Both bounds are inclusive through ge and le, so a reading stamped exactly at either end is
     * included.
     */
    public List<HealthHeartRateItem> listByMonthRange(long dId, int year, int month) {
        Date start = getStartDate(year , month);
        Date end = getEndDate(year , month);

        QueryBuilder<HealthHeartRateItem> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthHeartRateItemDao.Properties.DId.eq(dId)
                , HealthHeartRateItemDao.Properties.Date.ge(start)
                , HealthHeartRateItemDao.Properties.Date.le(end)));
        qb.orderDesc(HealthHeartRateItemDao.Properties.Date);
        return qb .list();
    }

    public List<HealthHeartRateItem> listByDay(long dId, int year, int month, int day) {
        QueryBuilder<HealthHeartRateItem> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthHeartRateItemDao.Properties.DId.eq(dId)
                , HealthHeartRateItemDao.Properties.Year.eq(year)
                , HealthHeartRateItemDao.Properties.Month.eq(month)
                , HealthHeartRateItemDao.Properties.Day.eq(day)));
        qb.orderDesc(HealthHeartRateItemDao.Properties.Date);
        return qb.list();
    }

    public List<HealthHeartRateItem> listByConditions(long dId, WhereCondition whereCondition
            , WhereCondition ...conds) {
        QueryBuilder<HealthHeartRateItem> qb = getDao().queryBuilder();
        // dId always comes first in the AND, so extra conditions can only narrow the result within
        // this device's rows.
        qb.where(qb.and(HealthHeartRateItemDao.Properties.DId.eq(dId), whereCondition, conds));
        qb.orderDesc(HealthHeartRateItemDao.Properties.Date);
        return qb.list();
    }

    public List<HealthHeartRateItem> listByMonth(long dId, int year, int month) {
        QueryBuilder<HealthHeartRateItem> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthHeartRateItemDao.Properties.DId.eq(dId)
                , HealthHeartRateItemDao.Properties.Year.eq(year)
                , HealthHeartRateItemDao.Properties.Month.eq(month)));
        qb.orderDesc(HealthHeartRateItemDao.Properties.Date);
        return qb.list();
    }

    public void deleteByDay(long dId, int year, int month, int day){
        QueryBuilder<HealthHeartRateItem> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthHeartRateItemDao.Properties.DId.eq(dId)
                , HealthHeartRateItemDao.Properties.Year.eq(year)
                , HealthHeartRateItemDao.Properties.Month.eq(month)
                , HealthHeartRateItemDao.Properties.Day.eq(day)));
        // Deletes in SQL without detaching, so entities already loaded from this session remain in
        // its cache afterwards.
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Sets dId on each caller-owned object before a single-transaction insert; a null or empty
     * list does nothing. Calling it again for the same day adds duplicate rows unless deleteByDay
     * ran first.
     */
    public void saveAll(long dId, List<HealthHeartRateItem> items) {
        if(items == null || items.size() <= 0){
            return;
        }

        for (HealthHeartRateItem item : items) {
            item.setDId(dId);
        }

        getDao().insertInTx(items);
    }

}
