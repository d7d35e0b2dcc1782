package com.landania.android.univelo.model.gen;

import a.a.a.a_2;
import a.a.a.g;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

/**
 * DAO for table "stations".
*/
public class StationDao extends a_2 {

    public static final String TABLENAME = "stations";

    /** Properties of entity Station.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * The first number is the column's offset in readEntity and the last string is the SQL
         * column name, so latitude and longitude are stored as lat and long. Keep these in step
         * with createTable.
         */
        public final static g Id = new g(0, Long.class, "id", true, "id");
        public final static g Remote_id = new g(1, Integer.class, "remote_id", false, "remote_id");
        public final static g Name = new g(2, String.class, "name", false, "name");
        public final static g Address = new g(3, String.class, "address", false, "address");
        public final static g City = new g(4, String.class, "city", false, "city");
        public final static g Latitude = new g(5, Double.class, "latitude", false, "lat");
        public final static g Longitude = new g(6, Double.class, "longitude", false, "long");
        public final static g Total = new g(7, Integer.class, "total", false, "total");
        public final static g Free = new g(8, Integer.class, "free", false, "free");
        public final static g Available = new g(9, Integer.class, "available", false, "available");
        public final static g Datetime = new g(10, Date.class, "datetime", false, "datetime");
        public final static g Open = new g(11, Boolean.class, "open", false, "open");
        public final static g Bonus = new g(12, Boolean.class, "bonus", false, "bonus");
    };


    public StationDao(a.a.a.b.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, IF NOT EXISTS is added so creating an existing table does not
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Properties ordinals and the readEntity offsets. Booleans are
        // stored as INTEGER 0 or 1, and datetime is stored as epoch milliseconds.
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
        // IF EXISTS lets the drop run on a database that lacks the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /**
     * offset is where this entity's columns start in the cursor row; the id is the first of them.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * A NULL column gives a null field rather than 0 or false. Any non-zero stored open or bonus
     * value reads as true, and datetime is rebuilt from milliseconds, e.g. 1000 gives one second
     * after the epoch.
     */
    public Station readEntity(Cursor cursor, int offset) {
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

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }

}
