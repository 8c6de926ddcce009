/*
 * Keeps one blood pressure summary row per device id and calendar day in greenDAO, behind a shared
 * instance that is created lazily. save is an upsert: findByDate looks up the row with the same
 * dId and Year/Month/Day, then either inserts the object or copies the found primary key onto it
 * and passes it to update. List queries are scoped by dId and sorted newest first by Date.
 */
package com.vallelia.ble.dao;

import com.vallelia.ble.data.manage.database.HealthBloodPressed;
import com.vallelia.ble.data.manage.database.HealthBloodPressedDao;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import com.vallelia.ble.local.health.dao.base.AbstractHealthStore;
import com.vallelia.ble.store.BloodPressedStore;

public class BloodPressedRepo extends AbstractHealthStore implements BloodPressedStore {

    private static BloodPressedRepo instance;

    private BloodPressedRepo(){

    }

    public synchronized static BloodPressedRepo getInstance(){
        if(null == instance){
            instance = new BloodPressedRepo();
        }
        return instance;
    }

    private HealthBloodPressedDao getDao() {
        return getDaoSession().getHealthBloodPressedDao();
    }

    /**
     * Returns null when no row matches; greenDAO's unique throws if more than one row does, so
     * this relies on at most one row per device and day, which save maintains.
     */
    public HealthBloodPressed findByDate(long dId, int year, int month, int day) {
        QueryBuilder<HealthBloodPressed> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthBloodPressedDao.Properties.DId.eq(dId)
                , HealthBloodPressedDao.Properties.Year.eq(year)
                , HealthBloodPressedDao.Properties.Month.eq(month)
                , HealthBloodPressedDao.Properties.Day.eq(day)));
        return qb.unique();
    }

    public List<HealthBloodPressed> listByYear(long dId, int year) {
        QueryBuilder<HealthBloodPressed> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthBloodPressedDao.Properties.DId.eq(dId)
                , HealthBloodPressedDao.Properties.Year.eq(year)));
        qb.orderDesc(HealthBloodPressedDao.Properties.Date);
        return qb .list();
    }

    /**
     * Compares the Date column against the inherited month bounds, inclusive at both ends, rather
     * than matching the Year and Month columns.
     */
    public List<HealthBloodPressed> listByMonthRange(long dId, int year, int month) {
        Date start = getStartDate(year , month);
        Date end = getEndDate(year , month);

        QueryBuilder<HealthBloodPressed> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthBloodPressedDao.Properties.DId.eq(dId)
                , HealthBloodPressedDao.Properties.Date.ge(start)
                , HealthBloodPressedDao.Properties.Date.le(end)));
        qb.orderDesc(HealthBloodPressedDao.Properties.Date);
        return qb.list();
    }

    public List<HealthBloodPressed> listByConditions(long dId, WhereCondition whereCondition
            , WhereCondition ...conds) {
        QueryBuilder<HealthBloodPressed> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthBloodPressedDao.Properties.DId.eq(dId), whereCondition, conds));
        qb.orderDesc(HealthBloodPressedDao.Properties.Date);
        return qb.list();

    }

    /**
     * Example: saving twice for the same device and day leaves one row, because the second call
     * finds the first row, takes its bloodPressedId and overwrites every column with the new
     * object's values. A null argument is ignored.
     */
    public void save(long dId, HealthBloodPressed bloodPressed) {
        if(bloodPressed == null ){
            return;
        }

        HealthBloodPressed existed = findByDate(dId, bloodPressed.getYear(), bloodPressed.getMonth(), bloodPressed.getDay());
        boolean create = existed == null;
        if(create){
            bloodPressed.setDId(dId);
            getDao().insert(bloodPressed);
        } else {
            bloodPressed.setBloodPressedId(existed.getBloodPressedId());
            update(dId, bloodPressed);
        }
    }

    public List<HealthBloodPressed> listByMonth(long dId, int year, int month) {
        QueryBuilder<HealthBloodPressed> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthBloodPressedDao.Properties.DId.eq(dId)
                , HealthBloodPressedDao.Properties.Year.eq(year)
                , HealthBloodPressedDao.Properties.Month.eq(month)));
        qb.orderDesc(HealthBloodPressedDao.Properties.Date);
        return qb .list();
    }

    /**
     * Does nothing without a primary key, since greenDAO updates by key; dId is reset so the row
     * stays bound to the given device.
     */
    public void update(long dId, HealthBloodPressed activity) {
        if(activity == null || activity.getBloodPressedId() == null){
            return;
        }

        activity.setDId(dId);
        getDao().update(activity);
    }

}
