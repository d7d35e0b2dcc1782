/*
 * Makes Geocoder look present and returns the shared list below for any bounded name search,
 * ignoring the query, the limit and the box.
 */
package com.landania.android.univelo;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers a bounded address search with the addresses a test sets.
 */
@Implements(Geocoder.class)
public class ShadowBoundedGeocoder {

	/**
	 * Returned as is rather than copied; being static, its entries stay until a test clears them.
	 */
	static final List<Address> addresses = new ArrayList<Address>();

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude,
			double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude) {
		return addresses;
	}
}
