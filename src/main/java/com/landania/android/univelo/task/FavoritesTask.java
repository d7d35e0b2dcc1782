/*
 * Loads the stations whose ids are in the given set off the main thread and hands the list to the
 * owning FavoritesActivity, falling back to an empty list when the query throws.
 */
package com.landania.android.univelo.task;

import android.util.Log;

import com.landania.android.univelo.activity.FavoritesActivity;
import com.landania.android.univelo.database.UniveloDaoManager;
import com.landania.android.univelo.model.gen.DaoSession;
import com.landania.android.univelo.model.gen.Station;
import com.landania.android.univelo.model.gen.StationDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FavoritesTask extends OwnedTask<FavoritesActivity, Void, Void, List<Station>> {
	private Set<Long> ids;

	public FavoritesTask(FavoritesActivity activity, Set<Long> favoriteIdSet) {
		super(activity);
		ids = favoriteIdSet;
	}

	@Override
	protected List<Station> doInBackground(Void... params) {

		List<Station> stations;
		try {
			DaoSession session = UniveloDaoManager.getInstance().getSession();
			// The in() condition matches each id at most once, so ids with no stored station are
			// simply absent from the list.
			stations = session.getStationDao()
					.queryBuilder()
					.where(StationDao.Properties.Id.in(ids))
					.build().list();
		} catch (Exception e) {
			Log.e(getClass().getName(), "Error in get stations from favorites task request", e);
			// An empty list instead of null means onFavoritesLoaded always gets a list.
			stations = new ArrayList<Station>();
		}

		return stations;
	}

	@Override
	protected void onPostExecute(List<Station> result) {
		// cancelTask clears owner, so a released task discards its result.
		if (owner != null) {
			owner.onFavoritesLoaded(result);
		}
	}
}
