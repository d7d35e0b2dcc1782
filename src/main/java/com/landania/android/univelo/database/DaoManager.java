package com.landania.android.univelo.database;

import a.a.a.a.d;
import a.a.a.b_2;
import a.a.a.c_2;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DaoManager<M extends b_2, S extends c_2> {
    protected SQLiteOpenHelper openHelper;

    private M master;

    private S session;

    private SQLiteDatabase database;

    protected d sessionMode = d.Session;

    public DaoManager(SQLiteOpenHelper openHelper) {
        this.openHelper = openHelper;
    }

    private void ensureHelperConfigured() {
        if (openHelper == null) {
            throw new RuntimeException("Missing database helper configuration");
        }
    }

    /**
     * Opens the writable database and builds the master once; later calls return the same object.
     */
    public synchronized M getMaster() {
        if (master == null) {
            ensureHelperConfigured();
            database = openHelper.getWritableDatabase();
            master = createMaster(database);
        }
        return master;
    }

    protected abstract M createMaster(SQLiteDatabase database);

    /**
     * The session is created once with mode d.None whatever sessionMode holds, and then shared.
     */
    public synchronized S getSession() {
        if (session == null) {
            session = (S) getMaster().b(d.None);
        }
        return session;
    }
}
