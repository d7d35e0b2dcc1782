/*
 * Turns a free-text address into coordinates off the main thread, limiting the search to the
 * city's bounding box from string resources, and hands the first match, or null when there is
 * none, to the owning MapActivity.
 */
package com.landania.android.univelo.task;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.landania.android.univelo.Application;
import com.landania.android.univelo.activity.MapActivity;
import com.landania.android.univelo.minneapolis.R;

import java.util.List;

public class GeocoderTask extends OwnedTask<MapActivity, Void, Void, LatLng> {
	private String address;

	public GeocoderTask(MapActivity activity, String address) {
		super(activity);
		this.address = address;
	}

	@Override
	protected LatLng doInBackground(Void... params) {

		final String tag = getClass().getName();

		LatLng latLng = null;
		Log.d(tag, "Start geocoder task on address : " + address);
		// The isPresent check runs only on Gingerbread and later; on older platforms geocoding is
		// tried directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && !Geocoder.isPresent()) {
			Log.w(tag, "Geocoder is not available, exit");
		} else {
			// Southwest and northeast corners are read from string resources and must parse as
			// decimal degrees.
			double lowerLeftLat = Double.parseDouble(Application.getInstance().getString(R.string.city_southwest_bound_latitude));
			double lowerLeftLon = Double.parseDouble(Application.getInstance().getString(R.string.city_southwest_bound_longitude));
			double upperRightLat = Double.parseDouble(Application.getInstance().getString(R.string.city_northeast_bound_latitude));
			double upperRightLon = Double.parseDouble(Application.getInstance().getString(R.string.city_northeast_bound_longitude));
			Geocoder geocoder = new Geocoder(Application.getInstance());
			List<Address> geocodeAddresses;
			try {
				// Asks for at most one result inside the box; any exception, such as an
				// IOException from a network failure, makes the task return null.
				geocodeAddresses = geocoder.getFromLocationName(address, 1, lowerLeftLat, lowerLeftLon, upperRightLat, upperRightLon);
			} catch (Exception e) {
				Log.e(tag, "Geocoder error on address : " + address, e);
				return latLng;
			}

			// An empty or null result list leaves latLng null, so the activity gets null for an
			// address with no match.
			if (geocodeAddresses != null && !geocodeAddresses.isEmpty()) {
				Address geoAddress = geocodeAddresses.get(0);
				latLng = new LatLng(geoAddress.getLatitude(), geoAddress.getLongitude());
			}
		}
		
		return latLng;
	}

	@Override
	protected void onPostExecute(LatLng latLng) {
		// owner is null once the task is released, and then the result is dropped.
		if (owner != null) {
			owner.onGeocoded(latLng);
		}
	}
}
