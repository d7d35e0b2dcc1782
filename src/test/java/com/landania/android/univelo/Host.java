package com.landania.android.univelo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.landania.android.univelo.activity.MapActivity;
import com.landania.android.univelo.backend.StubBackend;
import com.landania.android.univelo.database.DaoManager;
import com.landania.android.univelo.database.UniveloDaoManager;
import com.landania.android.univelo.minneapolis.R;
import com.landania.android.univelo.model.gen.StationDao;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Joins the app to its host: the stub backend, a fresh database manager, and the main looper.
 * Tests that run the map screen extend it.
 */
public abstract class Host {

	/** Two stations in the city (A: 0 free, 3 bikes; B: 4 free, 0 bikes) and one outside (C). */
	protected static final List<String> DATA = Arrays.asList("1;A;1 A St;44.9800;-93.2700;3;0;3",
			"2;B;2 B St;44.9700;-93.2600;4;4;0", "3;C;3 C St;44.9537;-93.0900;10;5;5");

	protected StubBackend backend;
	protected ActivityController<MapActivity> controller;
	protected MapActivity activity;
	protected GoogleMap map;

	public static List<String> readData() throws Exception {
		// Relative to the directory the tests are run from.
		return Files.readAllLines(Paths.get("stubs/backend/stations.csv"));
	}

	/** Starts the stub backend on the data; the database manager starts anew for this app. */
	public static StubBackend startBackend(List<String> data) throws Exception {
		// The manager singleton and its open helper are reached by reflection: the old helper is
		// closed and the instance cleared, so the next getInstance builds a new manager.
		Field instance = UniveloDaoManager.class.getDeclaredField("instance");
		Field openHelper = DaoManager.class.getDeclaredField("openHelper");
		instance.setAccessible(true);
		openHelper.setAccessible(true);
		if (instance.get(null) != null) {
			((SQLiteOpenHelper) openHelper.get(instance.get(null))).close();
		}
		instance.set(null, null);
		// The stub is started under the city name that matches the app's resource package.
		StubBackend backend = new StubBackend("minneapolis", data);
		backend.start();
		return backend;
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds of 20 ms, about ten seconds, before the test fails.
		for (int i = 0; i < 500; i++) {
			// Results posted by background threads run only when the main looper is idled.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met in time");
	}

	/** Starts MapActivity, and waits for the markers of the stations in the city. */
	protected void startMap(int markers) throws Exception {
		// setup takes the activity through create, start and resume.
		controller = Robolectric.buildActivity(MapActivity.class).setup();
		activity = controller.get();
		map = ((MapView) activity.findViewById(R.id.map)).getMap();
		// Stations outside the city view get no marker, so DATA gives two.
		waitFor(() -> map.getMarkers().size() == markers);
	}

	@After
	public void stopMap() {
		if (controller != null) {
			// The activity gives up its tasks and registrar before the backend stops.
			controller.destroy();
		}
		if (backend != null) {
			backend.stop();
			backend = null;
		}
	}

	protected Marker marker(String name) {
		for (Marker marker : map.getMarkers()) {
			if (marker.getTitle().equals(name)) {
				return marker;
			}
		}
		// Null when no marker has that title.
		return null;
	}

	protected String pin(String name) {
		// The pin's resource entry name, such as pin or pin_alpha.
		return activity.getResources().getResourceEntryName(marker(name).getIcon().getResourceId());
	}

	protected String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected void click(int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}

	protected static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	protected static StationDao stationDao() {
		return UniveloDaoManager.getInstance().getSession().getStationDao();
	}
}
