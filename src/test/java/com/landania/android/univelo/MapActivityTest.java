/*
 * Robolectric tests of the map screen against the stub backend. They cover the first camera and
 * info window, the database download, the recheck and failure paths, the refresh of states, the
 * pins per mode, the station panel, search and favorites. Most tests call startBackend and then
 * startMap(2), so A and B are in view and C is not.
 */
package com.landania.android.univelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.landania.android.univelo.activity.FavoritesActivity;
import com.landania.android.univelo.activity.MapActivity;
import com.landania.android.univelo.manager.StationIdStore;
import com.landania.android.univelo.map.CityBounds;
import com.landania.android.univelo.minneapolis.R;
import com.landania.android.univelo.model.gen.Station;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest extends Host {

	@Test
	public void startOpensOnTheCityWithTheInfoWindowAdapterAndRegistersForAlerts() throws Exception {
		backend = startBackend(DATA);
		startMap(2);
		LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
		// The visible region must match the city bounds that onCreate moves the camera onto.
		assertEquals(44.8902, bounds.southwest.latitude, 0);
		assertEquals(-93.1938, bounds.northeast.longitude, 0);
		map.tapMarker(marker("A"));
		assertNotNull(map.getShownInfoWindow());
		// Registration ends in the background, so the test waits for the saved id.
		waitFor(() -> prefs().getString("registration_id", null) != null);
	}

	@Test
	public void databaseDownloadInstallsTheServedFile() throws Exception {
		backend = startBackend(DATA);
		startMap(2);
		// All three stations reach the database, although only two are in view.
		assertEquals(3, stationDao().count());
		assertTrue(prefs().getLong("database_creation_timestamp", 0) > 0);
	}

	@Test
	public void databaseCheckedOverSixHoursAgoIsUpToDateOnA302() throws Exception {
		backend = startBackend(DATA);
		startMap(2);
		controller.destroy();
		// The last check is 7 hours old, past six hours. The creation time is in seconds and 1000
		// seconds ahead, and the stub's answer must refresh the check time without changing it.
		long checked = System.currentTimeMillis() - 7 * 3600 * 1000;
		long created = System.currentTimeMillis() / 1000 + 1000;
		prefs().edit().putLong("database_check_timestamp", checked).putLong("database_creation_timestamp", created)
				.commit();
		startMap(2);
		assertTrue(prefs().getLong("database_check_timestamp", 0) > checked);
		assertEquals(created, prefs().getLong("database_creation_timestamp", 0));
	}

	@Test
	public void databaseErrorShowsACentredToast() throws Exception {
		// Stopping the backend right away makes the database request fail, which leads to the
		// toast from onFailed.
		startBackend(DATA).stop();
		controller = Robolectric.buildActivity(MapActivity.class).setup();
		waitFor(() -> "Cannot load the stations".equals(ShadowToast.getTextOfLatestToast()));
		TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
		// Masking with CENTER checks both the horizontal and the vertical centre bits.
		assertEquals(Gravity.CENTER, message.getGravity() & Gravity.CENTER);
	}

	@Test
	public void statesRefreshWritesTheServedCounts() throws Exception {
		backend = startBackend(DATA);
		// Station 2 is served with 3 available bikes, so B, empty in DATA, must get the full pin
		// after the refresh.
		backend.setState(2, 1, 3);
		startMap(2);
		assertEquals(3, (int) stationDao().load(2L).getAvailable());
		assertEquals("pin", pin("B"));
	}

	@Test
	public void statesRequestErrorLoadsWhatTheDatabaseHoldsWithinSixHours() throws Exception {
		backend = startBackend(DATA);
		startMap(2);
		controller.destroy();
		// The second start has no backend, and it must still reach two markers from the stored
		// database, or waitFor fails.
		backend.stop();
		backend = null;
		startMap(2);
	}

	@Test
	public void stationsInViewGetPinsAndKeepTheirObjectOnReload() throws Exception {
		backend = startBackend(DATA);
		startMap(2);
		assertNull(marker("C"));
		assertEquals("pin", pin("A"));
		assertEquals("pin_alpha", pin("B"));
		// Changing the database directly and moving the camera again forces a reload, and B's
		// marker must turn active without a third marker.
		Station b = stationDao().load(2L);
		b.setAvailable(6);
		stationDao().update(b);
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(CityBounds.getCityBounds(), 0));
		waitFor(() -> pin("B").equals("pin"));
		assertEquals(2, map.getMarkers().size());
	}

	@Test
	public void modeButtonRedrawsPinsForFreePlaces() throws Exception {
		backend = startBackend(DATA);
		startMap(2);
		// In FREE_PLACES, A (0 free) dims and B (4 free) lights.
		click(R.id.mode_button);
		assertEquals("pin_alpha", pin("A"));
		assertEquals("pin", pin("B"));
	}

	@Test
	public void tappingAMarkerShowsTheStationPanel() throws Exception {
		backend = startBackend(DATA);
		startMap(2);
		map.tapMarker(marker("A"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.station_panel).getVisibility());
		assertEquals("A", text(R.id.station_name));
		assertEquals("3 bikes", text(R.id.station_available));
		assertEquals("0 free places", text(R.id.station_free));
		// Three bikes give the orange left end of the gauge, the same case as in PartsTest.
		assertEquals(R.drawable.jauge_background_left_orange,
				shadowOf(activity.findViewById(R.id.gauge_background).getBackground()).getCreatedFromResId());
	}

	@Test
	@Config(shadows = ShadowBoundedGeocoder.class)
	public void searchMovesToTheAddressOrToastsWhenNotFound() throws Exception {
		backend = startBackend(DATA);
		startMap(2);
		Address address = new Address(Locale.US);
		address.setLatitude(44.9537);
		address.setLongitude(-93.0900);
		// The shadow geocoder returns whatever this static list holds, so clearing it later makes
		// the search find nothing.
		ShadowBoundedGeocoder.addresses.clear();
		ShadowBoundedGeocoder.addresses.add(address);
		((EditText) activity.findViewById(R.id.search_text)).setText("3 C St");
		click(R.id.search_button);
		// The found point is C's position, so the move brings C into view and gives it a marker.
		waitFor(() -> marker("C") != null);

		ShadowBoundedGeocoder.addresses.clear();
		click(R.id.search_button);
		waitFor(() -> "Address not found".equals(ShadowToast.getTextOfLatestToast()));
		// The failed search leaves the camera where the first search put it.
		assertEquals(-93.0900, map.getProjection().getVisibleRegion().latLngBounds.getCenter().longitude, 1e-9);
	}

	@Test
	public void favouriteButtonAddsAndRemovesAndFavouritesListsThem() throws Exception {
		backend = startBackend(DATA);
		startMap(2);
		StationIdStore store = new StationIdStore(prefs());
		map.tapMarker(marker("A"));
		click(R.id.favorite_button);
		waitFor(() -> store.getIds("favorite stations").contains(1L));
		click(R.id.favorites_button);
		FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		waitFor(() -> favorites.getListAdapter() != null);
		assertEquals(1, favorites.getListAdapter().getCount());
		assertEquals("A", favorites.getListAdapter().getItem(0));

		// A second click on the same station removes it from the store and clears the checkbox.
		click(R.id.favorite_button);
		waitFor(() -> store.getIds("favorite stations").isEmpty());
		assertFalse(((CheckBox) activity.findViewById(R.id.favorite_button)).isChecked());
	}
}
