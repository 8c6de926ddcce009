package com.vallelia.ble.local.health.dao.base;

import com.vallelia.ble.common.ContextHelper;
import com.vallelia.ble.data.manage.database.DaoMaster;
import com.vallelia.ble.data.manage.database.DaoSession;

import java.util.Calendar;
import java.util.Date;

/**
 * Base of the health repositories: the one session of the watch's health database, opened on
 * first use, and the bounds of a month for Date-range queries.
 */
public class AbstractHealthStore {

    private static final String DB_NAME = "vallelia_health.db";

    private static DaoSession daoSession;

    protected static synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(ContextHelper.getContext(), DB_NAME);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }

    /**
     * @param month 1 to 12
     * @return the first millisecond of the month
     */
    protected Date getStartDate(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getTime();
    }

    /**
     * @param month 1 to 12
     * @return the last millisecond of the month
     */
    protected Date getEndDate(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        calendar.add(Calendar.MILLISECOND, -1);
        return calendar.getTime();
    }
}
