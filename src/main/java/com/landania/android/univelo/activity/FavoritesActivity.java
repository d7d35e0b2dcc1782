/*
 * Lists the names of the stations whose ids are stored under the favorites key. A FavoritesTask is
 * started in onCreate with the stored ids and reports back through onFavoritesLoaded. The task is
 * passed to OwnedTask.release in onDestroy, and its return value is stored back in the field.
 */
package com.landania.android.univelo.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;

import com.landania.android.univelo.manager.StationIdStore;
import com.landania.android.univelo.model.gen.Station;
import com.landania.android.univelo.task.FavoritesTask;
import com.landania.android.univelo.task.OwnedTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the favorite stations.
 */
public class FavoritesActivity extends ListActivity {

	private FavoritesTask favoritesTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StationIdStore stationIdStore = new StationIdStore(PreferenceManager.getDefaultSharedPreferences(this));
		// The ids are read once, at creation, so favorites changed later on the map only show up
		// in a new instance of this screen.
		favoritesTask = new FavoritesTask(this, stationIdStore.getIds("favorite stations"));
		favoritesTask.execute();
	}

	@Override
	protected void onDestroy() {
		favoritesTask = OwnedTask.release(favoritesTask);
		super.onDestroy();
	}

	public void onFavoritesLoaded(List<Station> stations) {
		List<String> names = new ArrayList<String>();
		// Rows keep the order of the loaded list, and an empty list gives an empty adapter.
		for (Station station : stations) {
			names.add(station.getName());
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
