package com.vallelia.ble.storage.health.impl.base;

import org.greenrobot.greendao.query.WhereCondition;

import java.util.Date;
import java.util.List;

/**
 * Base of the pressure, sleep and SpO2 stores: the same database session and month bounds as the
 * other health repositories, and a device-scoped query that each store answers for its entity.
 */
public abstract class AbstractHealthStore extends com.vallelia.ble.local.health.dao.base.AbstractHealthStore {

    public abstract List<?> queryItems(long deviceId, WhereCondition cond, WhereCondition... condMore);

    protected Date getMonthStart(int year, int month) {
        return getStartDate(year, month);
    }

    protected Date getMonthEnd(int year, int month) {
        return getEndDate(year, month);
    }
}
