/*
 * Maps HealthSleepItem beans to and from the HEALTH_SLEEP_ITEM table for greenDAO's AbstractDao.
 * createTable creates six columns, with the key named _id. The Properties ordinals give each
 * column's cursor offset, and each ordinal plus one is its bind index. bindValues feeds insert and
 * update statements, readEntity turns cursor rows back into beans, and updateKeyAfterInsert writes
 * the assigned id into the bean.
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
 * DAO for table "HEALTH_SLEEP_ITEM".
 */
public class HealthSleepItemDao extends AbstractDao<HealthSleepItem, Long> {

    public static final String TABLENAME = "HEALTH_SLEEP_ITEM";

    /**
     * Properties of entity HealthSleepItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is _id, and ordinal 0 is read at offset+0 and bound at index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DId = new Property(1, long.class, "dId", false, "D_ID");
        public final static Property Date = new Property(2, java.util.Date.class, "date", false, "DATE");
        public final static Property Year = new Property(3, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(4, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(5, int.class, "day", false, "DAY");
    }


    public HealthSleepItemDao(DaoConfig config) {
        super(config);
    }

    public HealthSleepItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With IF NOT EXISTS, creating a table that already exists does nothing; without it,
        // SQLite reports an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_SLEEP_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"D_ID\" INTEGER NOT NULL ," + // 1: dId
                "\"DATE\" INTEGER ," + // 2: date
                "\"YEAR\" INTEGER NOT NULL ," + // 3: year
                "\"MONTH\" INTEGER NOT NULL ," + // 4: month
                "\"DAY\" INTEGER NOT NULL );"); // 5: day
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthSleepItem entity) {
        // Clearing is needed because a null id or date is not bound at all and must come out as
        // NULL, not as a leftover value from the last bean.
        stmt.clearBindings();

        Long id = entity.getId();
        // If the id is left NULL, SQLite's INTEGER PRIMARY KEY AUTOINCREMENT assigns the next row
        // id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDId());

        java.util.Date date = entity.getDate();
        if (date != null) {
            // Date becomes epoch milliseconds through getTime; for example, 1970-01-01 00:00:02
            // UTC is stored as 2000.
            stmt.bindLong(3, date.getTime());
        }
        stmt.bindLong(4, entity.getYear());
        stmt.bindLong(5, entity.getMonth());
        stmt.bindLong(6, entity.getDay());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthSleepItem entity) {
        // This mirrors the DatabaseStatement overload for Android's SQLiteStatement; if a column
        // changes, both overloads and createTable must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDId());

        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(3, date.getTime());
        }
        stmt.bindLong(4, entity.getYear());
        stmt.bindLong(5, entity.getMonth());
        stmt.bindLong(6, entity.getDay());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key can be NULL, so it is checked before getLong reads offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HealthSleepItem readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow ordinals 0 to 5; the int columns are NOT NULL, so they are
        // read without a check.
        HealthSleepItem entity = new HealthSleepItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // dId
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // date
            cursor.getInt(offset + 3), // year
            cursor.getInt(offset + 4), // month
            cursor.getInt(offset + 5) // day
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HealthSleepItem entity, int offset) {
        // This is the in-place counterpart of the readEntity above and reads the same offsets.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDId(cursor.getLong(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setYear(cursor.getInt(offset + 3));
        entity.setMonth(cursor.getInt(offset + 4));
        entity.setDay(cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(HealthSleepItem entity, long rowId) {
        // The bean takes the row id SQLite assigned, so hasKey becomes true for it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HealthSleepItem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HealthSleepItem entity) {
        // Needs a non-null entity, whereas getKey returns null for one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
