/*
 * greenDAO data access object that maps Station objects to rows of the stations table. The static
 * methods create and drop the table for DaoMaster. The instance methods translate between cursor
 * columns, insert-statement bindings and entity fields, all in the fixed column order declared in
 * Properties. Booleans are stored as 0 or 1 and dates as epoch milliseconds, and the id column is
 * the primary key, written back onto an entity after insert.
 */
package com.landania.android.univelo.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "stations".
*/
public class StationDao extends AbstractDao<Station, Long> {

    public static final String TABLENAME = "stations";

    /** Properties of entity Station.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's ordinal is the column's position in the CREATE TABLE statement and in
         * cursor reads, and the last argument is the SQL column name; only Id is marked as the
         * primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Remote_id = new Property(1, Integer.class, "remote_id", false, "remote_id");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        public final static Property Address = new Property(3, String.class, "address", false, "address");
        public final static Property City = new Property(4, String.class, "city", false, "city");
        /**
         * Here the column names differ from the field names: latitude is stored as lat and
         * longitude as long.
         */
        public final static Property Latitude = new Property(5, Double.class, "latitude", false, "lat");
        public final static Property Longitude = new Property(6, Double.class, "longitude", false, "long");
        public final static Property Total = new Property(7, Integer.class, "total", false, "total");
        public final static Property Free = new Property(8, Integer.class, "free", false, "free");
        public final static Property Available = new Property(9, Integer.class, "available", false, "available");
        public final static Property Datetime = new Property(10, Date.class, "datetime", false, "datetime");
        public final static Property Open = new Property(11, Boolean.class, "open", false, "open");
        public final static Property Bonus = new Property(12, Boolean.class, "bonus", false, "bonus");
    };


    public StationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'stations', so a
        // repeated call does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals, the cursor offsets in readEntity and
        // the bind indexes in bindValues. The id column, as INTEGER PRIMARY KEY, is SQLite's row
        // id, so an insert without an id gets the next one.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'id' INTEGER PRIMARY KEY ," + // 0: id
                "'remote_id' INTEGER," + // 1: remoteId
                "'name' TEXT," + // 2: name
                "'address' TEXT," + // 3: address
                "'city' TEXT," + // 4: city
                "'lat' REAL," + // 5: latitude
                "'long' REAL," + // 6: longitude
                "'total' INTEGER," + // 7: total
                "'free' INTEGER," + // 8: free
                "'available' INTEGER," + // 9: available
                "'datetime' INTEGER," + // 10: datetime
                "'open' INTEGER," + // 11: open
                "'bonus' INTEGER);"); // 12: bonus
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true a missing table is ignored; otherwise DROP TABLE fails when the table
        // is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, which starts at offset, so the
        // entity's columns can sit anywhere in a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public Station readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, because getInt or getDouble could turn a NULL
        // into 0 and lose the difference between missing and zero.
        Station entity = new Station( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // remoteId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // address
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // city
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // latitude
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // longitude
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // total
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // free
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // available
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // datetime
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // open
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0 // bonus
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Station entity) {
        // The compiled statement is reused between entities, so clearing it first leaves every
        // null field bound as NULL rather than as the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one above the Property ordinal: id is ordinal 0 and
            // parameter 1.
            stmt.bindLong(1, id);
        }
 
        Integer remoteId = entity.getRemoteId();
        if (remoteId != null) {
            stmt.bindLong(2, remoteId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(4, address);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(5, city);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(6, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(7, longitude);
        }
 
        Integer total = entity.getTotal();
        if (total != null) {
            stmt.bindLong(8, total);
        }
 
        Integer free = entity.getFree();
        if (free != null) {
            stmt.bindLong(9, free);
        }
 
        Integer available = entity.getAvailable();
        if (available != null) {
            stmt.bindLong(10, available);
        }
 
        Date datetime = entity.getDatetime();
        if (datetime != null) {
            // Stored as milliseconds since the epoch, the form that readEntity turns back into a
            // Date.
            stmt.bindLong(11, datetime.getTime());
        }
 
        Boolean open = entity.getOpen();
        if (open != null) {
            // Booleans are stored as 1 or 0; readEntity treats any non-zero value as true.
            stmt.bindLong(12, open ? 1l: 0l);
        }
 
        Boolean bonus = entity.getBonus();
        if (bonus != null) {
            stmt.bindLong(13, bonus ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Station entity, int offset) {
        // Fills an existing entity from the row instead of allocating a new one, using the same
        // column layout and null handling as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemoteId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCity(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLatitude(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setLongitude(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setTotal(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setFree(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setAvailable(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setDatetime(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setOpen(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setBonus(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Station entity, long rowId) {
        // Copies the SQLite row id into the entity, so an inserted station gains the id that
        // equals and hashCode need.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Station entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true allows existing rows to be updated through this DAO.
        return true;
    }

}
