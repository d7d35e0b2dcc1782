/*
 * Queries the stations inside the visible map rectangle off the main thread and hands them to the
 * MapActivity, unless setActivity has cleared it before the query finishes.
 */
package com.landania.android.univelo.task;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.landania.android.univelo.activity.MapActivity;
import com.landania.android.univelo.database.UniveloDaoManager;
import com.landania.android.univelo.model.gen.DaoSession;
import com.landania.android.univelo.model.gen.Station;
import com.landania.android.univelo.model.gen.StationDao;

import java.util.ArrayList;
import java.util.List;

public class StationsTask extends AsyncTask<Void, Void, List<Station>> {
	
	private MapActivity activity;
	// South-west of the map view
	private LatLng southWest;
	// North-east of the map view
	private LatLng northEast;

	public StationsTask(MapActivity activity, LatLng southWest, LatLng northEast) {
		this.activity = activity;
		this.southWest = southWest;
		this.northEast = northEast;
	}
	
	@Override
	protected List<Station> doInBackground(Void... params) {

		List<Station> stations;
		try {
			DaoSession session = UniveloDaoManager.getInstance().getSession();
			// between is inclusive at both ends and expects southWest to be at or below northEast
			// on each axis; if the lower bound exceeds the upper one, SQL BETWEEN matches nothing.
			stations = session.getStationDao()
					.queryBuilder()
					.where(StationDao.Properties.Latitude.between(
							southWest.latitude, northEast.latitude), 
							StationDao.Properties.Longitude.between(
									southWest.longitude, northEast.longitude))
					.list();
		} catch (Exception e) {
			Log.e(getClass().getName(), "Error in get stations task request", e);
			// An empty list on failure lets onStationsLoaded simply clear the markers instead of
			// handling null.
			stations = new ArrayList<Station>();
		}

		return stations;
	}

	/**
	 * Passing null detaches the task so its result is dropped; passing a new activity sends the
	 * result there.
	 */
	public void setActivity(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPostExecute(List<Station> stations) {
		// Display the result only if the activity is still attached
		if (activity != null) {
			activity.onStationsLoaded(stations);
		}
	}
}
