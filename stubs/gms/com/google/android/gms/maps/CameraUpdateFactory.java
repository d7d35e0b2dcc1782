/*
 * Stand-in for Google Play services' CameraUpdateFactory. A zoom level z shows a square
 * of 360 / 2^z degrees around the target.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	/**
	 * The padding is ignored here; Play services keeps that many pixels free inside the map's
	 * edges.
	 */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(bounds);
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		double half = 180 / Math.pow(2, zoom);
		return new CameraUpdate(new LatLngBounds(new LatLng(latLng.latitude - half, latLng.longitude - half),
				new LatLng(latLng.latitude + half, latLng.longitude + half)));
	}
}
