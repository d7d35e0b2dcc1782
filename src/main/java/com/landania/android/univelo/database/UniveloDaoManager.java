/*
 * Binds the generic manager to the generated DaoMaster and DaoSession as a lazily created
 * singleton. The database file is named by databaseName and opened with the application context.
 * Its helper declares version 1 and does no schema work in onCreate or onUpgrade.
 */
package com.landania.android.univelo.database;

import de.greenrobot.dao.identityscope.IdentityScopeType;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landania.android.univelo.Application;
import com.landania.android.univelo.model.gen.DaoMaster;
import com.landania.android.univelo.model.gen.DaoSession;

public class UniveloDaoManager extends DaoManager<DaoMaster, DaoSession> {
	private static UniveloDaoManager instance;
	/**
	 * This field is read only when the singleton is constructed, so changing it after the first
	 * getInstance call has no effect.
	 */
	public static String databaseName = "univelo.db";

	private UniveloDaoManager() {
		super(new DatabaseOpenHelper(Application.getInstance(), databaseName));
		// The session mode is set to IdentityScopeType.None, matching the mode getSession passes.
		sessionMode = IdentityScopeType.None;
	}

	/**
	 * The first call builds the instance, which needs Application.getInstance() to already return
	 * a context.
	 */
	public static UniveloDaoManager getInstance() {
		if (instance == null) {
			instance = new UniveloDaoManager();
		}
		return instance;
	}
	
	@Override
	protected DaoMaster createMaster(SQLiteDatabase database) {
		return createDaoMaster(database);
	}

	/**
	 * createMaster delegates here, so a subclass can override this method to supply a different
	 * DaoMaster.
	 */
	protected DaoMaster createDaoMaster(SQLiteDatabase database) {
		return new DaoMaster(database);
	}

	private static class DatabaseOpenHelper extends SQLiteOpenHelper {

		private DatabaseOpenHelper(Context context, String dbName) {
			// With a null cursor factory and a fixed version of 1, the helper never reports a
			// version change, so onUpgrade is not reached.
			super(context, dbName, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) { }

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
	}
}
