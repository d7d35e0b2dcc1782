/*
 * Supplies the map with one fixed info-window view, inflated afresh for every marker whatever it
 * holds; the Maps library uses getInfoContents only when getInfoWindow returns null.
 */
package com.landania.android.univelo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.landania.android.univelo.minneapolis.R;

public class InfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
	private Context context = null;
	
	public InfoWindowAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// The stored context must be an Activity, or this cast throws ClassCastException.
		Activity activity = (Activity)context;
		return activity.getLayoutInflater().inflate(R.layout.fake_info_window, null);
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

}
