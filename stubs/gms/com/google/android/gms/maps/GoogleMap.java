/*
 * Stand-in for Google Play services' GoogleMap, which needs a device's Play services.
 * It draws nothing: it keeps the markers, the visible bounds and the listeners that the
 * app sets. A camera move sets the bounds and calls the camera listener; tapMarker does
 * what a tap on a marker does.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private LatLngBounds bounds = new LatLngBounds(new LatLng(-85, -180), new LatLng(85, 180));
	private InfoWindowAdapter infoWindowAdapter;
	private OnCameraChangeListener cameraListener;
	private OnMarkerClickListener markerClickListener;
	private View shownInfoWindow;

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		bounds = update.bounds;
		if (cameraListener != null) {
			cameraListener.onCameraChange(new CameraPosition(bounds.getCenter()));
		}
	}

	public Projection getProjection() {
		return new Projection(new VisibleRegion(bounds));
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return markers;
	}

	/** A tap on the marker: the click listener, then the info window unless the listener consumed it. */
	public void tapMarker(Marker marker) {
		if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
			return;
		}
		// If the listener returns false, Play services also moves the camera to center the marker;
		// this stub leaves the bounds unchanged and calls no camera listener.
		shownInfoWindow = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (shownInfoWindow == null && infoWindowAdapter != null) {
			shownInfoWindow = infoWindowAdapter.getInfoContents(marker);
		}
		for (Marker other : markers) {
			other.hideInfoWindow();
		}
		marker.showInfoWindow();
	}

	/** The view the InfoWindowAdapter gave for the last tapped marker, or null for the default window. */
	public View getShownInfoWindow() {
		return shownInfoWindow;
	}
}
