/*
 * Builds the city's map bounding box from four coordinate strings held as string resources,
 * parsing them again on each call; a value that is not a decimal number makes Double.parseDouble
 * throw NumberFormatException.
 */
package com.landania.android.univelo.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.landania.android.univelo.Application;
import com.landania.android.univelo.minneapolis.R;

public class CityBounds {

	public static final LatLngBounds getCityBounds() {
		final double areaSouthWestLatitude = Double.parseDouble(Application.getInstance().getString(R.string.city_southwest_bound_latitude));
		final double areaSouthWestLongitude = Double.parseDouble(Application.getInstance().getString(R.string.city_southwest_bound_longitude));
		final double areaNorthEastLatitude = Double.parseDouble(Application.getInstance().getString(R.string.city_northeast_bound_latitude));
		final double areaNorthEastLongitude = Double.parseDouble(Application.getInstance().getString(R.string.city_northeast_bound_longitude));
		// Corner order matters: LatLngBounds takes the south-west corner first and the north-east
		// corner second, and it rejects a south latitude that lies above the north one.
		return new LatLngBounds(new LatLng(areaSouthWestLatitude, areaSouthWestLongitude), new LatLng(areaNorthEastLatitude, areaNorthEastLongitude));
	}

}
