/*
 * Parses a JSON array of station states off the main thread and writes each known station's free
 * and available counts to the database in one transaction. The owning DatabaseUpdater is detached
 * when the work ends, and setOwner lets that owner be replaced or cleared while the task runs.
 */
package com.landania.android.univelo.task;

import android.util.Log;

import com.landania.android.univelo.database.UniveloDaoManager;
import com.landania.android.univelo.manager.DatabaseUpdater;
import com.landania.android.univelo.model.gen.DaoSession;
import com.landania.android.univelo.model.gen.Station;
import com.landania.android.univelo.model.gen.StationDao;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the stations states (free places and available bikes) read from the
 * states response into the database.
 */
public class StatesTask extends OwnedTask<DatabaseUpdater, Void, Void, Void> {
	private String response;

	public StatesTask(DatabaseUpdater updater, String response) {
		super(updater);
		this.response = response;
	}

	public void setOwner(DatabaseUpdater owner) {
		this.owner = owner;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			DaoSession session = UniveloDaoManager.getInstance().getSession();
			StationDao stationDao = session.getStationDao();
			JSONArray states = new JSONArray(response);
			List<Station> stations = new ArrayList<Station>();
			// Cancelling stops the loop early, but the stations already collected are still
			// written.
			for (int i = 0; i < states.length() && !isCancelled(); i++) {
				JSONObject state = states.getJSONObject(i);
				// Unknown ids are logged and skipped. An entry missing a key throws instead, so
				// the whole batch is dropped before updateInTx runs.
				Station station = stationDao.load(state.getLong("id"));
				if (station == null) {
					Log.w(getClass().getName(), "Unknown station id in states : " + state.getLong("id"));
					continue;
				}
				// The counts pass through a scratch Station and copyAvailability, the same path
				// MapActivity uses to refresh a shown station.
				Station availability = new Station();
				availability.setFree(state.getInt("free"));
				availability.setAvailable(state.getInt("available"));
				station.copyAvailability(availability);
				stations.add(station);
			}
			stationDao.updateInTx(stations);
		} catch (Exception e) {
			Log.e(getClass().getName(), "Error in update stations states task request", e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// The owner may have been cleared through setOwner(null), in which case nothing is
		// detached.
		if (owner != null) {
			owner.detach();
		}
	}
}
