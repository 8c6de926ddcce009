/*
 * Maps HealthActivity objects to rows of HEALTH_ACTIVITY for greenDAO. createTable defines nine
 * columns in the same order as the Properties indexes. bindValues writes an entity into a
 * statement at those indexes plus one, and readEntity and readKey read them back from a cursor
 * starting at an offset. updateKeyAfterInsert stores the generated row id in the entity, so the
 * column order is a contract shared by all of these methods.
 */
package com.vallelia.ble.data.manage.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "HEALTH_ACTIVITY".
 */
public class HealthActivityDao extends AbstractDao<HealthActivity, Long> {

    public static final String TABLENAME = "HEALTH_ACTIVITY";

    /**
     * Properties of entity HealthActivity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 carries the primary-key flag; each index is the column position in reads and,
         * plus one, the bind position in writes.
         */
        public final static Property ActivityId = new Property(0, Long.class, "activityId", true, "ACTIVITY_ID");
        public final static Property DId = new Property(1, long.class, "dId", false, "D_ID");
        /**
         * Stored as a long of epoch milliseconds in an INTEGER column.
         */
        public final static Property Date = new Property(2, java.util.Date.class, "date", false, "DATE");
        public final static Property Year = new Property(3, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(4, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(5, int.class, "day", false, "DAY");
        public final static Property Hour = new Property(6, int.class, "hour", false, "HOUR");
        public final static Property Minute = new Property(7, int.class, "minute", false, "MINUTE");
        public final static Property Second = new Property(8, int.class, "second", false, "SECOND");
    }


    public HealthActivityDao(DaoConfig config) {
        super(config);
    }

    public HealthActivityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table exists; with false, it fails in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_ACTIVITY\" (" + //
                "\"ACTIVITY_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: activityId
                "\"D_ID\" INTEGER NOT NULL ," + // 1: dId
                "\"DATE\" INTEGER ," + // 2: date
                "\"YEAR\" INTEGER NOT NULL ," + // 3: year
                "\"MONTH\" INTEGER NOT NULL ," + // 4: month
                "\"DAY\" INTEGER NOT NULL ," + // 5: day
                "\"HOUR\" INTEGER NOT NULL ," + // 6: hour
                "\"MINUTE\" INTEGER NOT NULL ," + // 7: minute
                "\"SECOND\" INTEGER NOT NULL );"); // 8: second
    }

    /**
     * Clearing first matters because the key and date are bound only when non-null: a reused
     * statement would otherwise keep the previous entity's values. An unbound position is NULL,
     * which lets AUTOINCREMENT pick the key.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthActivity entity) {
        stmt.clearBindings();

        Long activityId = entity.getActivityId();
        if (activityId != null) {
            stmt.bindLong(1, activityId);
        }
        stmt.bindLong(2, entity.getDId());

        java.util.Date date = entity.getDate();
        if (date != null) {
            // Example: a Date whose getTime() is 86400000 is bound as 86400000, and readEntity
            // rebuilds an equal Date from that number.
            stmt.bindLong(3, date.getTime());
        }
        stmt.bindLong(4, entity.getYear());
        stmt.bindLong(5, entity.getMonth());
        stmt.bindLong(6, entity.getDay());
        stmt.bindLong(7, entity.getHour());
        stmt.bindLong(8, entity.getMinute());
        stmt.bindLong(9, entity.getSecond());
    }

    /**
     * Same bindings for Android's raw SQLiteStatement; keep both overloads identical when columns
     * change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthActivity entity) {
        stmt.clearBindings();

        Long activityId = entity.getActivityId();
        if (activityId != null) {
            stmt.bindLong(1, activityId);
        }
        stmt.bindLong(2, entity.getDId());

        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(3, date.getTime());
        }
        stmt.bindLong(4, entity.getYear());
        stmt.bindLong(5, entity.getMonth());
        stmt.bindLong(6, entity.getDay());
        stmt.bindLong(7, entity.getHour());
        stmt.bindLong(8, entity.getMinute());
        stmt.bindLong(9, entity.getSecond());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key sits at offset; a
        // NULL key reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HealthActivity readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, because getLong on a NULL column would
        // not yield null; NOT NULL columns are read directly.
        HealthActivity entity = new HealthActivity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // activityId
            cursor.getLong(offset + 1), // dId
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // date
            cursor.getInt(offset + 3), // year
            cursor.getInt(offset + 4), // month
            cursor.getInt(offset + 5), // day
            cursor.getInt(offset + 6), // hour
            cursor.getInt(offset + 7), // minute
            cursor.getInt(offset + 8) // second
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HealthActivity entity, int offset) {
        // Fills an existing object in place, using the same column mapping as the
        // constructor-based readEntity.
        entity.setActivityId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDId(cursor.getLong(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setYear(cursor.getInt(offset + 3));
        entity.setMonth(cursor.getInt(offset + 4));
        entity.setDay(cursor.getInt(offset + 5));
        entity.setHour(cursor.getInt(offset + 6));
        entity.setMinute(cursor.getInt(offset + 7));
        entity.setSecond(cursor.getInt(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(HealthActivity entity, long rowId) {
        // The row id from the insert becomes activityId; for an INTEGER PRIMARY KEY column, SQLite
        // makes the two the same value.
        entity.setActivityId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HealthActivity entity) {
        if(entity != null) {
            return entity.getActivityId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HealthActivity entity) {
        return entity.getActivityId() != null;
    }

    /**
     * Returning true lets greenDAO call updateKeyAfterInsert, so the generated key reaches the
     * entity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
