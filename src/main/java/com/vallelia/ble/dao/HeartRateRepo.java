/*
 * Keeps one heart rate summary row per device id and day in greenDAO, through a shared instance
 * that is created lazily. save finds the existing row with findByDate. It then either inserts the
 * new object or gives it that row's rateDataId and hands it to update, which writes every column
 * by key. List methods filter by dId and order newest first by Date.
 */
package com.vallelia.ble.dao;

import com.vallelia.ble.data.manage.database.HealthHeartRate;
import com.vallelia.ble.data.manage.database.HealthHeartRateDao;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import com.vallelia.ble.local.health.dao.base.AbstractHealthStore;
import com.vallelia.ble.store.HeartRateStore;

public class HeartRateRepo extends AbstractHealthStore implements HeartRateStore {

    private static HeartRateRepo instance;

    private HeartRateRepo(){

    }

    public synchronized static HeartRateRepo getInstance(){
        if(null == instance){
            instance = new HeartRateRepo();
        }
        return instance;
    }

    private HealthHeartRateDao getDao() {
        return getDaoSession().getHealthHeartRateDao();
    }

    /**
     * Returns null when no row matches; greenDAO's unique throws when more than one does, so this
     * depends on save keeping a single row per device and day.
     */
    public HealthHeartRate findByDate(long dId, int year, int month, int day) {
        QueryBuilder<HealthHeartRate> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthHeartRateDao.Properties.DId.eq(dId)
                , HealthHeartRateDao.Properties.Year.eq(year)
                , HealthHeartRateDao.Properties.Month.eq(month)
                , HealthHeartRateDao.Properties.Day.eq(day)));
        qb.orderDesc(HealthHeartRateDao.Properties.Date);
        return qb.unique();
    }

    public List<HealthHeartRate> listByYear(long dId, int year) {
        QueryBuilder<HealthHeartRate> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthHeartRateDao.Properties.DId.eq(dId)
                , HealthHeartRateDao.Properties.Year.eq(year)));
        qb.orderDesc(HealthHeartRateDao.Properties.Date);
        return qb.list();
    }

    /**
     * Compares the Date column with the inherited month bounds, inclusive at both ends, instead of
     * matching Year and Month.
     */
    public List<HealthHeartRate> listByMonthRange(long dId, int year, int month) {
        Date start = getStartDate(year , month);
        Date end = getEndDate(year , month);

        QueryBuilder<HealthHeartRate> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthHeartRateDao.Properties.DId.eq(dId)
                , HealthHeartRateDao.Properties.Date.ge(start)
                , HealthHeartRateDao.Properties.Date.le(end)));
        qb.orderDesc(HealthHeartRateDao.Properties.Date);
        return qb.list();
    }

    public List<HealthHeartRate> listByConditions(long dId, WhereCondition whereCondition
            , WhereCondition ...conds) {
        QueryBuilder<HealthHeartRate> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthHeartRateDao.Properties.DId.eq(dId), whereCondition, conds));
        qb.orderDesc(HealthHeartRateDao.Properties.Date);
        return qb.list();
    }

    /**
     * Example: a first save for a day inserts with the given dId; a later save for that device and
     * day copies the stored rateDataId and replaces the row, so only the latest values remain.
     * Null is ignored.
     */
    public void save(long dId, HealthHeartRate bloodPressed) {
        if(bloodPressed == null ){
            return;
        }

        HealthHeartRate existed = findByDate(dId, bloodPressed.getYear(), bloodPressed.getMonth(), bloodPressed.getDay());
        boolean create = existed == null;
        if(create){
            bloodPressed.setDId(dId);
            getDao().insert(bloodPressed);
        } else {
            bloodPressed.setRateDataId(existed.getRateDataId());
            update(dId, bloodPressed);
        }
    }

    public List<HealthHeartRate> listByMonth(long dId, int year, int month) {
        QueryBuilder<HealthHeartRate> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthHeartRateDao.Properties.DId.eq(dId)
                , HealthHeartRateDao.Properties.Year.eq(year)
                , HealthHeartRateDao.Properties.Month.eq(month)));
        qb.orderDesc(HealthHeartRateDao.Properties.Date);
        return qb.list();
    }

    /**
     * Returns without writing when the record has no rateDataId, since greenDAO's update finds the
     * row by that key; dId is reset to the given device first.
     */
    public void update(long dId, HealthHeartRate healthRate) {
        if(healthRate == null || healthRate.getRateDataId() == null){
            return;
        }

        healthRate.setDId(dId);
        getDao().update(healthRate);
    }

}
