package com.landania.android.univelo;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.landania.android.univelo.activity.MapActivity;
import com.landania.android.univelo.backend.StubBackend;
import com.landania.android.univelo.minneapolis.R;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The start: runs MapActivity on Robolectric against the stub backend and prints the
 * stations that the map shows. Not a test: `mvn -B test -Dtest=RunMapActivity`.
 */
@RunWith(RobolectricTestRunner.class)
public class RunMapActivity {

	@Test
	public void run() throws Exception {
		List<String> data = Host.readData();
		StubBackend backend = Host.startBackend(data);
		ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
		MapActivity activity = controller.get();
		final GoogleMap map = ((MapView) activity.findViewById(R.id.map)).getMap();
		final long stations = data.stream().filter(line -> !line.startsWith("#") && !line.trim().isEmpty()).count();
		Host.waitFor(() -> map.getMarkers().size() == stations);
		for (Marker marker : map.getMarkers()) {
			map.tapMarker(marker);
			System.out.println(String.format("%-28s %-10s %-16s pin: %s", marker.getTitle(),
					((TextView) activity.findViewById(R.id.station_available)).getText(),
					((TextView) activity.findViewById(R.id.station_free)).getText(),
					activity.getResources().getResourceEntryName(marker.getIcon().getResourceId())));
		}
		controller.destroy();
		backend.stop();
	}
}
