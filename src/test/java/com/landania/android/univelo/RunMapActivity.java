package com.landania.android.univelo;

import com.google.android.gms.maps.model.Marker;
import com.landania.android.univelo.minneapolis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The start: runs MapActivity on Robolectric against the stub backend and prints the
 * stations that the map shows. Not a test: `mvn -B test -Dtest=RunMapActivity`.
 */
@RunWith(RobolectricTestRunner.class)
public class RunMapActivity extends Host {

	@Test
	public void run() throws Exception {
		List<String> data = readData();
		backend = startBackend(data);
		// Counts the station lines, skipping blank and "#" lines exactly as StubBackend's
		// constructor does; the two filters must stay alike.
		startMap((int) data.stream().filter(line -> !line.startsWith("#") && !line.trim().isEmpty()).count());
		// The markers come in the order they were added to the map.
		for (Marker marker : map.getMarkers()) {
			map.tapMarker(marker);
			System.out.println(String.format("%-28s %-10s %-16s pin: %s", marker.getTitle(),
					text(R.id.station_available), text(R.id.station_free), pin(marker.getTitle())));
		}
	}
}
