package com.landania.android.univelo.model.gen;

import a.a.a.a.d;
import a.a.a.b.a_2;
import a.a.a.c_2;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

public class DaoSession extends c_2 {

    private final StationDao stationDao;

    private final a_2 stationDaoConfig;

    public DaoSession(SQLiteDatabase db, d type, Map<Class<? extends a.a.a.a_2<?, ?>>, a_2> daoConfigMap) {
        super(db);

        // StationDao must be registered in the map; otherwise get returns null and this line
        // throws NullPointerException.
        stationDaoConfig = daoConfigMap.get(StationDao.class).a();
        stationDaoConfig.a(type);

        stationDao = new StationDao(stationDaoConfig, this);

        // Binds the Station entity to its DAO for this session.
        a(Station.class, stationDao);
    }
    
    public StationDao getStationDao() {
        return stationDao;
    }
    
}
