/*
 * Tests single components without the map screen: the body a binary request keeps, id sets stored
 * in preferences, the station table's column mapping and schema, and how the gauge's drawables and
 * width follow the bike count.
 */
package com.landania.android.univelo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.landania.android.univelo.manager.StationIdStore;
import com.landania.android.univelo.map.MapUtils;
import com.landania.android.univelo.minneapolis.R;
import com.landania.android.univelo.model.gen.DaoMaster;
import com.landania.android.univelo.model.gen.Station;
import com.landania.android.univelo.model.gen.StationDao;
import com.landania.android.univelo.network.DeviceBinaryRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

	@Test
	public void binaryRequestKeepsTheBodyOfA200Only() {
		// An anonymous subclass with an instance initializer reaches the protected
		// parseNetworkResponse, and the request is never queued.
		DeviceBinaryRequest request = new DeviceBinaryRequest(0, "http://stations.example/", null, null) {
			{
				byte[] body = { 1, 2, 3 };
				Response<byte[]> ok = parseNetworkResponse(new NetworkResponse(200, body, Collections.emptyMap(), false));
				Response<byte[]> other = parseNetworkResponse(new NetworkResponse(204, body, Collections.emptyMap(), false));
				assertArrayEquals(body, ok.result);
				// A status other than 200 gives an empty array rather than null.
				assertEquals(0, other.result.length);
			}
		};
	}

	@Test
	public void stationIdsRoundTripThroughThePreferences() throws Exception {
		StationIdStore store = new StationIdStore(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment
				.getApplication()));
		store.saveIds("ids", new HashSet<Long>(Arrays.asList(3L, 12L)));
		// Saves finish in the background, so each step waits for the store to show the change.
		Host.waitFor(() -> store.getIds("ids").size() == 2);
		store.removeId("ids", 3);
		Host.waitFor(() -> store.getIds("ids").equals(Collections.singleton(12L)));
		store.removeId("ids", 12);
		Host.waitFor(() -> store.getIds("ids").isEmpty());
	}

	@Test
	public void stationDaoReadsNullColumnsAndBooleans() {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		DaoMaster.createAllTables(db, false);
		// Only four columns are set, so the row's other columns stay null.
		db.execSQL("INSERT INTO stations (id, datetime, open, bonus) VALUES (?, ?, ?, ?)", new Object[] { 7, 1000, 5, 0 });
		StationDao dao = new DaoMaster(db).newSession().getStationDao();
		Station station = dao.load(7L);
		assertNull(station.getName());
		assertNull(station.getFree());
		// The datetime column holds milliseconds, read back as a Date.
		assertEquals(1000, station.getDatetime().getTime());
		// An open value of 5 reads as true and a bonus of 0 as false.
		assertTrue(station.getOpen());
		assertEquals(false, station.getBonus());

		// Null counts and flipped booleans must survive a round trip through insert and load.
		dao.insert(new Station(8L, null, "E", null, null, 44.9, -93.2, null, 2, 0, null, false, true));
		Station read = dao.load(8L);
		assertEquals(-93.2, read.getLongitude(), 0);
		assertEquals(false, read.getOpen());
		assertEquals(true, read.getBonus());
		assertNull(read.getTotal());

		// The helper creates the tables on a fresh file and stamps it with the schema version.
		SQLiteDatabase created = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "dev.db")
				.getWritableDatabase();
		assertEquals(DaoMaster.SCHEMA_VERSION, created.getVersion());
		assertEquals(0, new DaoMaster(created).newSession().getStationDao().count());
	}

	@Test
	public void gaugeTakesTheColourOfTheBikesAndTheirShareOfTheWidth() {
		Context context = RuntimeEnvironment.getApplication();
		View background = new View(context);
		ImageView filling = new ImageView(context);
		ImageView end = new ImageView(context);
		ImageView spacing = new ImageView(context);
		filling.setLayoutParams(new ViewGroup.LayoutParams(0, 10));
		filling.layout(0, 0, 150, 10);
		end.layout(0, 0, 30, 10);
		spacing.layout(0, 0, 20, 10);
		// Each case holds a bike count, the expected background and the expected end piece, with
		// 15 free places each time.
		int[][] cases = { { 0, R.drawable.jauge_background_left_red, R.drawable.jauge_background_repeat_empty },
				{ 3, R.drawable.jauge_background_left_orange, R.drawable.jauge_background_repeat_orange_end },
				{ 4, R.drawable.jauge_background_left_green, R.drawable.jauge_background_repeat_green_end } };
		for (int[] c : cases) {
			Station station = new Station();
			station.setAvailable(c[0]);
			station.setFree(15);
			MapUtils.updateGauge(station, background, filling, end, spacing);
			assertEquals(c[1], shadowOf(background.getBackground()).getCreatedFromResId());
			assertEquals(c[2], shadowOf(end.getBackground()).getCreatedFromResId());
		}
		Station station = new Station();
		station.setAvailable(5);
		station.setFree(15);
		MapUtils.updateGauge(station, background, filling, end, spacing);
		// 50 equals a quarter of 150 + 30 + 20, the widths laid out above, just as 5 bikes are a
		// quarter of 5 + 15 places.
		assertEquals(50, filling.getLayoutParams().width);
	}
}
