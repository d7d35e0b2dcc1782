/*
 * Per-session holder of the StationDao, built with its own identity scope from the master's shared
 * configuration.
 */
package com.landania.android.univelo.model.gen;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final StationDao stationDao;

    private final DaoConfig stationDaoConfig;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The configuration is cloned so that initIdentityScope sets the scope on this session's
        // copy and leaves the master's shared configuration unchanged for later sessions.
        stationDaoConfig = daoConfigMap.get(StationDao.class).clone();
        stationDaoConfig.initIdentityScope(type);

        stationDao = new StationDao(stationDaoConfig, this);

        registerDao(Station.class, stationDao);
    }
    
    public StationDao getStationDao() {
        return stationDao;
    }
    
}
