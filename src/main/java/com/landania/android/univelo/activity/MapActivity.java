/*
 * Shows stations as map pins whose icon depends on the chosen count, with a panel for the tapped
 * station. onCreate moves the camera onto the city and starts alert registration and the database
 * check together. Stations load only after that check answers (onLoaded or onFailed); after that,
 * each camera move queries the visible box. onStationsLoaded keeps two inverse maps between
 * stations and markers, which mode changes and later reloads reuse. The favorite and alert
 * checkboxes toggle ids in a StationIdStore, and alert changes also go to the GcmRegistrar, whose
 * failure callbacks undo the stored change.
 */
package com.landania.android.univelo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.landania.android.univelo.adapter.InfoWindowAdapter;
import com.landania.android.univelo.manager.DatabaseUpdater;
import com.landania.android.univelo.manager.GcmRegistrar;
import com.landania.android.univelo.manager.StationIdStore;
import com.landania.android.univelo.map.CityBounds;
import com.landania.android.univelo.map.MapUtils;
import com.landania.android.univelo.minneapolis.R;
import com.landania.android.univelo.model.gen.Station;
import com.landania.android.univelo.task.GeocoderTask;
import com.landania.android.univelo.task.OwnedTask;
import com.landania.android.univelo.task.StationsTask;
import com.landania.android.univelo.toast.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The map of the stations, with their bikes or free places.
 */
public class MapActivity extends Activity implements View.OnClickListener, DatabaseUpdater.LoadCallback,
		DatabaseUpdater.DoneCallback {

	/**
	 * The mode picks the count a pin shows, through Station.getCountForMode, and the screen starts
	 * in AVAILABLE_BIKES.
	 */
	public static enum Mode {
		FREE_PLACES, AVAILABLE_BIKES
	}

	private MapView mapView;
	private GoogleMap map;
	private DatabaseUpdater databaseUpdater;
	private GcmRegistrar gcmRegistrar;
	private StationIdStore stationIdStore;
	private StationsTask stationsTask;
	private GeocoderTask geocoderTask;
	private Mode mode = Mode.AVAILABLE_BIKES;
	// No station query runs before the database check has answered
	private boolean databaseChecked;
	/**
	 * These two maps are inverses, and both are filled together in onStationsLoaded. A freshly
	 * loaded Station finds its existing marker through Station's equals and hashCode, so a reload
	 * does not add a second marker for the same station.
	 */
	private final Map<Station, Marker> markers = new HashMap<Station, Marker>();
	private final Map<Marker, Station> stations = new HashMap<Marker, Station>();
	/**
	 * The station is null until a marker is tapped, and the favorite and alert buttons act on it.
	 */
	private Station shownStation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		// One listener serves all five buttons, and onClick dispatches on the view id.
		for (int id : new int[] { R.id.search_button, R.id.mode_button, R.id.favorites_button, R.id.favorite_button,
				R.id.alert_button }) {
			findViewById(id).setOnClickListener(this);
		}

		mapView = (MapView) findViewById(R.id.map);
		// The MapView must be given each lifecycle call: this one, and onResume, onPause and
		// onDestroy below.
		mapView.onCreate(savedInstanceState);
		map = mapView.getMap();
		map.setInfoWindowAdapter(new InfoWindowAdapter(this));
		map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Returning false leaves the map's default behaviour for the tap, such as showing
				// the info window, in place.
				showStation(stations.get(marker));
				return false;
			}
		});
		// Every camera move, including the one on the next lines and those after a search, asks
		// for the stations in the new view. These calls return at once until databaseChecked is
		// set.
		map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition position) {
				loadStations();
			}
		});
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(CityBounds.getCityBounds(), 0));

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		stationIdStore = new StationIdStore(prefs);
		gcmRegistrar = new GcmRegistrar(this, prefs);
		// Registration and the database check both start here, and the check answers through
		// onLoaded or onFailed.
		gcmRegistrar.ensureRegistered();
		databaseUpdater = new DatabaseUpdater(this);
		databaseUpdater.checkDatabase(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		databaseUpdater.destroy();
		gcmRegistrar.destroy();
		geocoderTask = OwnedTask.release(geocoderTask);
		if (stationsTask != null) {
			stationsTask.setActivity(null);
		}
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mode_button:
			// Only the pins already on the map are redrawn from the counts they hold, and no new
			// query runs.
			mode = MapUtils.toggleMode(mode);
			for (Map.Entry<Station, Marker> entry : markers.entrySet()) {
				updatePin(entry.getKey(), entry.getValue());
			}
			break;
		case R.id.search_button:
			// Any earlier geocoder task is released before the field takes the new one.
			geocoderTask = OwnedTask.release(geocoderTask);
			geocoderTask = new GeocoderTask(this, ((EditText) findViewById(R.id.search_text)).getText().toString());
			geocoderTask.execute();
			break;
		case R.id.favorites_button:
			startActivity(new Intent(this, FavoritesActivity.class));
			break;
		case R.id.favorite_button:
			((CheckBox) view).setChecked(toggleId("favorite stations", shownStation));
			break;
		case R.id.alert_button:
			// The stored id changes first and the server call follows. A failure comes back
			// through onRegisterFailed or onUnregisterFailed, which restore both the store and the
			// checkbox.
			boolean alert = toggleId("alert stations", shownStation);
			((CheckBox) view).setChecked(alert);
			if (alert) {
				gcmRegistrar.register(shownStation);
			} else {
				gcmRegistrar.unregister(shownStation);
			}
			break;
		}
	}

	/**
	 * Adds the station under the key, or removes it when it is there already.
	 * 
	 * @return TRUE if the station was added.
	 */
	private boolean toggleId(String key, Station station) {
		// Set.add decides the direction. With ids {1, 2}, station 3 gives {1, 2, 3}, which is
		// saved and returns true. Station 2 is already there, so add returns false, removeId drops
		// it and false is returned.
		Set<Long> ids = stationIdStore.getIds(key);
		if (ids.add(station.getId())) {
			stationIdStore.saveIds(key, ids);
			return true;
		}
		stationIdStore.removeId(key, station.getId());
		return false;
	}

	private void loadStations() {
		// Camera changes that come before the database check has answered are ignored.
		if (!databaseChecked) {
			return;
		}
		// A task that is still running is detached by being given a null activity, and the query
		// for the newest view replaces it.
		if (stationsTask != null) {
			stationsTask.setActivity(null);
		}
		// Only stations inside the visible corners are asked for, so a station outside the view
		// gets no marker.
		LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
		stationsTask = new StationsTask(this, bounds.southwest, bounds.northeast);
		stationsTask.execute();
	}

	private void updatePin(Station station, Marker marker) {
		// For example, station A with 3 bikes and 0 free places gives a count of 3 in
		// AVAILABLE_BIKES, so it is active and takes the full pin. In FREE_PLACES its count is 0,
		// so it takes the alpha pin. The active flag is kept on the station.
		int count = station.getCountForMode(mode);
		station.setActive(count > 0);
		marker.setIcon(BitmapDescriptorFactory.fromResource(station.getActive() ? MapUtils.getPinDrawable(count)
				: MapUtils.getPinAlphaDrawable(count)));
	}

	/**
	 * The panel is filled in fresh on each tap, and the checkboxes are read again from the stored
	 * ids.
	 */
	private void showStation(Station station) {
		shownStation = station;
		findViewById(R.id.station_panel).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.station_name)).setText(station.getName());
		((TextView) findViewById(R.id.station_available)).setText(getString(R.string.station_available,
				station.getAvailable()));
		((TextView) findViewById(R.id.station_free)).setText(getString(R.string.station_free, station.getFree()));
		MapUtils.updateGauge(station, findViewById(R.id.gauge_background), (ImageView) findViewById(R.id.gauge_filling),
				(ImageView) findViewById(R.id.gauge_end), (ImageView) findViewById(R.id.gauge_end_spacing));
		((CheckBox) findViewById(R.id.favorite_button)).setChecked(stationIdStore.getIds("favorite stations")
				.contains(station.getId()));
		((CheckBox) findViewById(R.id.alert_button)).setChecked(stationIdStore.getIds("alert stations").contains(
				station.getId()));
	}

	public void onStationsLoaded(List<Station> loadedStations) {
		// Clearing the field marks that no query is running. Markers are never removed, so a
		// station that leaves the view keeps its pin.
		stationsTask = null;
		for (Station station : loadedStations) {
			Marker marker = markers.get(station);
			if (marker == null) {
				marker = map.addMarker(new MarkerOptions().position(
						new LatLng(station.getLatitude(), station.getLongitude())).title(station.getName()));
				markers.put(station, marker);
				stations.put(marker, station);
			} else {
				// The station on the map keeps its object and takes the new counts
				stations.get(marker).copyAvailability(station);
				// The station is switched to the object the maps hold, so updatePin and the panel
				// work on that object.
				station = stations.get(marker);
			}
			updatePin(station, marker);
		}
	}

	@Override
	public void onLoaded() {
		// Stations start loading once the updater calls onStatesRefreshed or onDone.
		databaseChecked = true;
		databaseUpdater.refreshStates(this);
	}

	@Override
	public void onFailed() {
		// A failed check still opens the gate, but nothing loads here: the next camera move loads
		// whatever the database holds.
		databaseChecked = true;
		ToastUtils.makeCenteredToast(this, R.string.database_failed, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onDone() {
		loadStations();
	}

	public void onStatesRefreshed() {
		loadStations();
	}

	public void onGeocoded(LatLng latLng) {
		geocoderTask = null;
		if (latLng == null) {
			ToastUtils.makeCenteredToast(this, R.string.address_not_found, Toast.LENGTH_SHORT).show();
		} else {
			// The zoom level is a fixed 15 around the found point.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
		}
	}

	/**
	 * The id is removed and the checkbox cleared only if the station is still the one in the
	 * panel, so the state from before the click comes back.
	 */
	public void onRegisterFailed(Station station) {
		stationIdStore.removeId("alert stations", station.getId());
		if (station.equals(shownStation)) {
			((CheckBox) findViewById(R.id.alert_button)).setChecked(false);
		}
		ToastUtils.makeCenteredToast(this, R.string.alert_register_failed, Toast.LENGTH_SHORT).show();
	}

	public void onUnregisterFailed(Station station) {
		// The id is put back without going through toggleId, so it is added even though the click
		// removed it.
		Set<Long> ids = stationIdStore.getIds("alert stations");
		ids.add(station.getId());
		stationIdStore.saveIds("alert stations", ids);
		if (station.equals(shownStation)) {
			((CheckBox) findViewById(R.id.alert_button)).setChecked(true);
		}
		ToastUtils.makeCenteredToast(this, R.string.alert_unregister_failed, Toast.LENGTH_SHORT).show();
	}
}
