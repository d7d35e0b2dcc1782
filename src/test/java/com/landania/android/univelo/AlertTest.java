/*
 * Robolectric tests of station alerts, covering the alert button through the stub backend, the
 * undo after a server error, and incoming pushes turned into notifications or ignored. They also
 * check when a saved registration is kept. Host resets the database manager, starts the backend
 * and pumps the main looper. flushTasks is used before reading preferences that background tasks
 * write.
 */
package com.landania.android.univelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.landania.android.univelo.activity.MapActivity;
import com.landania.android.univelo.manager.GcmRegistrar;
import com.landania.android.univelo.manager.StationIdStore;
import com.landania.android.univelo.map.CityBounds;
import com.landania.android.univelo.minneapolis.R;
import com.landania.android.univelo.model.gen.Station;
import com.landania.android.univelo.task.PrefsSaveTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertTest extends Host {

	private String registrationId() {
		// The registrar keeps its id under "registration_id", and the value is null until
		// registration has ended.
		return prefs().getString("registration_id", null);
	}

	private List<Notification> notifications() {
		Context context = RuntimeEnvironment.getApplication();
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	/**
	 * Simulates a received message by broadcasting the receive action with string extras only.
	 */
	private void push(String token, String stationId, String available) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.putExtra("token", token).putExtra("station_id", stationId).putExtra("available", available);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
	}

	/** Waits for the tasks already started: AsyncTask runs them one after another. */
	private void flushTasks() throws Exception {
		new PrefsSaveTask(prefs(), "flush", Collections.singleton(1L)).execute();
		waitFor(() -> prefs().contains("flush"));
		// The marker key is removed so it does not leak into later checks on the preferences.
		prefs().edit().remove("flush").commit();
	}

	@Test
	public void alertButtonRegistersThenCancelsOnTheServer() throws Exception {
		backend = startBackend(DATA);
		startMap(2);
		map.tapMarker(marker("A"));
		click(R.id.alert_button);
		// The test waits on the backend rather than on preferences, because both registration and
		// the alert call run in the background.
		waitFor(() -> backend.hasAlert(1, registrationId()));
		assertTrue(new StationIdStore(prefs()).getIds("alert stations").contains(1L));
		click(R.id.alert_button);
		waitFor(() -> !backend.hasAlert(1, registrationId()));
		waitFor(() -> new StationIdStore(prefs()).getIds("alert stations").isEmpty());
	}

	@Test
	public void serverErrorPutsTheAlertBackAndToasts() throws Exception {
		backend = startBackend(DATA);
		startMap(2);
		// Station 99 exists only in the local database and not in the backend data, and the test
		// expects the register call for it to fail. The camera is moved again so a reload gives it
		// a marker.
		stationDao().insert(new Station(99L, 99, "D", "", "", 44.99, -93.28, 2, 1, 1, null, true, false));
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(CityBounds.getCityBounds(), 0));
		waitFor(() -> marker("D") != null);
		map.tapMarker(marker("D"));
		click(R.id.alert_button);
		waitFor(() -> "Cannot set the alert".equals(ShadowToast.getTextOfLatestToast()));
		// The removal of the id is saved in the background, so the queue is flushed before the
		// store is read.
		flushTasks();
		assertFalse(new StationIdStore(prefs()).getIds("alert stations").contains(99L));
		assertFalse(((CheckBox) activity.findViewById(R.id.alert_button)).isChecked());
	}

	@Test
	public void pushBecomesANotificationThatOpensTheMapAndDropsTheAlert() throws Exception {
		backend = startBackend(DATA);
		startMap(2);
		waitFor(() -> registrationId() != null);
		// The ids are written directly as a semicolon-joined string, and the push for station 1
		// must leave only 2.
		prefs().edit().putString("alert stations", "1;2").commit();
		push(registrationId(), "1", "2");
		waitFor(() -> !notifications().isEmpty());
		Notification notification = notifications().get(0);
		assertEquals("A: 2 bikes available for 2 riders", notification.extras.getCharSequence(Notification.EXTRA_TEXT)
				.toString());
		assertEquals(MapActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent()
				.getClassName());
		flushTasks();
		assertEquals(Collections.singleton(2L), new StationIdStore(prefs()).getIds("alert stations"));
	}

	@Test
	public void pushWithAWrongTokenBadExtrasOrAnUnknownStationIsIgnored() throws Exception {
		backend = startBackend(DATA);
		startMap(2);
		waitFor(() -> registrationId() != null);
		prefs().edit().putString("alert stations", "1").commit();
		// Each push is wrong in one way: a foreign token, a missing station id, a count that is
		// not a number, or a station unknown to the data.
		push("another token", "1", "2");
		push(registrationId(), null, "2");
		push(registrationId(), "1", "two");
		push(registrationId(), "42", "2");
		flushTasks();
		assertTrue(notifications().isEmpty());
		assertEquals("1", prefs().getString("alert stations", null));
	}

	@Test
	public void savedRegistrationIsRefusedForAnotherVersionOrPastItsExpiry() throws Exception {
		// One hour in milliseconds.
		long hour = 3600000;
		// The saved id survives only with version 1 and a future expiry. The last check expects 1
		// to be what a fresh registration stores.
		assertEquals("saved", ensureRegistered(1, System.currentTimeMillis() + hour));
		assertNotEquals("saved", ensureRegistered(2, System.currentTimeMillis() + hour));
		assertNotEquals("saved", ensureRegistered(1, System.currentTimeMillis() - hour));
		assertEquals(1, prefs().getInt("app_version", 0));
		// The fresh registration must set an expiry more than six days ahead.
		assertTrue(prefs().getLong("on_server_expiration_time_ms", 0) > System.currentTimeMillis() + 6 * 24 * hour);
	}

	private String ensureRegistered(int version, long expiry) throws Exception {
		prefs().edit().putString("registration_id", "saved").putInt("app_version", version)
				.putLong("on_server_expiration_time_ms", expiry).commit();
		// The registrar is built straight on the preferences, with no activity.
		GcmRegistrar registrar = new GcmRegistrar(null, prefs());
		registrar.ensureRegistered();
		flushTasks();
		registrar.destroy();
		return registrationId();
	}
}
