/*
 * Lazily opens a writable database through the supplied helper and builds the master from it with
 * the subclass hook createMaster. It then shares one session made from that master. Both getters
 * are synchronized on the manager, so concurrent first calls still create one master and one
 * session. A null helper fails with a RuntimeException on first access, not at construction.
 */
package com.landania.android.univelo.database;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DaoManager<M extends AbstractDaoMaster, S extends AbstractDaoSession> {
    protected SQLiteOpenHelper openHelper;

    private M master;

    private S session;

    private SQLiteDatabase database;

    protected IdentityScopeType sessionMode = IdentityScopeType.Session;

    public DaoManager(SQLiteOpenHelper openHelper) {
        this.openHelper = openHelper;
    }

    private void ensureHelperConfigured() {
        if (openHelper == null) {
            throw new RuntimeException("Missing database helper configuration");
        }
    }

    /**
     * The database is opened only on the first call. Later calls return the cached master without
     * touching the helper.
     */
    public synchronized M getMaster() {
        if (master == null) {
            ensureHelperConfigured();
            database = openHelper.getWritableDatabase();
            master = createMaster(database);
        }
        return master;
    }

    /**
     * Called once, with the database that getMaster has just opened.
     */
    protected abstract M createMaster(SQLiteDatabase database);

    /**
     * The session is created once with mode IdentityScopeType.None whatever sessionMode holds, and then shared.
     */
    public synchronized S getSession() {
        if (session == null) {
            session = (S) getMaster().newSession(IdentityScopeType.None);
        }
        return session;
    }
}
