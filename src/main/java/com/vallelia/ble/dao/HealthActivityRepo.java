/*
 * Stores activity records for a device id in greenDAO, one row per device and exact second, behind
 * a shared instance that is created lazily. save looks up a record with the same dId and
 * Year/Month/Day/Hour/Minute/Second. It inserts when none exists and otherwise reuses the found
 * activityId, so update overwrites that row. The year, month and month-range lists sort newest
 * first by Date; listByDay and listByConditions apply no ordering.
 */
package com.vallelia.ble.dao;

import com.vallelia.ble.data.manage.database.HealthActivity;
import com.vallelia.ble.data.manage.database.HealthActivityDao;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import com.vallelia.ble.local.health.dao.base.AbstractHealthStore;
import com.vallelia.ble.store.Store;

public class HealthActivityRepo extends AbstractHealthStore implements Store<HealthActivity>  {

    /**
     * Set on the first getInstance call; the private constructor makes that method the only source
     * of an instance.
     */
    private static HealthActivityRepo instance = null;

    private HealthActivityRepo(){

    }

    public synchronized static HealthActivityRepo getInstance(){
        if (instance == null) {
            instance = new HealthActivityRepo();
        }
        return instance;
    }

    private HealthActivityDao getDao(){
        return getDaoSession().getHealthActivityDao();
    }

    /**
     * Matches all six time fields, so records one second apart are separate rows; unique returns
     * null when nothing matches and, in greenDAO, throws if more than one row does.
     */
    public HealthActivity findByDate(long dId, int year, int month, int day, int hour, int minute, int second){
        QueryBuilder<HealthActivity> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthActivityDao.Properties.DId.eq(dId)
                , HealthActivityDao.Properties.Year.eq(year)
                , HealthActivityDao.Properties.Month.eq(month)
                , HealthActivityDao.Properties.Day.eq(day)
                , HealthActivityDao.Properties.Hour.eq(hour)
                , HealthActivityDao.Properties.Minute.eq(minute)
                , HealthActivityDao.Properties.Second.eq(second)));

        return qb.unique();
    }

    public List<HealthActivity> listByYear(long dId, int year){
        QueryBuilder<HealthActivity> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthActivityDao.Properties.DId.eq(dId)
                , HealthActivityDao.Properties.Year.eq(year)));
        qb.orderDesc(HealthActivityDao.Properties.Date);
        return qb.list();
    }

    public List<HealthActivity> listByMonthRange(long dId, int year, int month) {
        Date start = getStartDate(year , month);
        Date end = getEndDate(year , month);

        QueryBuilder<HealthActivity> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthActivityDao.Properties.DId.eq(dId)
                , HealthActivityDao.Properties.Date.ge(start)
                , HealthActivityDao.Properties.Date.le(end)));

        qb.orderDesc(HealthActivityDao.Properties.Date);
        return qb.list();
    }

    /**
     * There is no orderDesc here, so rows come back in whatever order the database returns them,
     * unlike the month and year lists.
     */
    public List<HealthActivity> listByDay(long dId, int year, int month, int day){
        QueryBuilder<HealthActivity> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthActivityDao.Properties.DId.eq(dId)
                , HealthActivityDao.Properties.Year.eq(year)
                , HealthActivityDao.Properties.Month.eq(month)
                , HealthActivityDao.Properties.Day.eq(day)));

        return qb.list();
    }

    public List<HealthActivity> listByConditions(long dId, WhereCondition whereCondition, WhereCondition ...conds){
        QueryBuilder<HealthActivity> qb = getDao().queryBuilder();
        qb.where(qb.and(HealthActivityDao.Properties.DId.eq(dId), whereCondition, conds));
        return qb.list();
    }

    /**
     * Example: two saves carrying identical year-through-second values for one device leave one
     * row, with the second overwriting it through the copied activityId; changing only the second
     * value creates a new row. Null input is ignored.
     */
    public void save(long dId, HealthActivity activity) {
        if(activity == null){
            return;
        }

        HealthActivity existed = findByDate(dId, activity.getYear(), activity.getMonth(),
                activity.getDay(), activity.getHour(), activity.getMinute(), activity.getSecond());
        boolean create = existed == null;
        if (create){
            activity.setDId(dId);
            getDao().insert(activity);
        } else {
            activity.setActivityId(existed.getActivityId());
            update(dId, activity);
        }
    }

    public List<HealthActivity> listByMonth(long dId, int year, int month) {
        QueryBuilder<HealthActivity> qb = getDao().queryBuilder();
        qb.where(qb.and(
                HealthActivityDao.Properties.DId.eq(dId),
                HealthActivityDao.Properties.Year.eq(year),
                HealthActivityDao.Properties.Month.eq(month))
        );
        qb.orderDesc(HealthActivityDao.Properties.Date);
        return qb.list();
    }

    /**
     * Silently skips objects with no activityId, because greenDAO's update locates the row by
     * primary key.
     */
    public void update(long dId, HealthActivity activity) {
        if(activity == null || activity.getActivityId() == null){
            return;
        }
        activity.setDId(dId);
        getDao().update(activity);
    }

}
