/*
 * Keeps sets of station ids under preference keys as one semicolon-joined string, parsed on read
 * and written through a background PrefsSaveTask.
 */
package com.landania.android.univelo.manager;

import android.content.SharedPreferences;

import com.landania.android.univelo.task.PrefsSaveTask;

import org.apache.commons.lang3.StringUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The class for saving station ids.
 */
public class StationIdStore {
	private SharedPreferences prefs;

	public StationIdStore(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public Set<Long> getIds(String key) {
		String preferenceValue = prefs.getString(key, null);
		Set<Long> idSet = new HashSet<Long>();
		if (StringUtils.isNotEmpty(preferenceValue)) {
			for (String favoriteId : preferenceValue.split(";")) {
				// A piece that is not a number throws NumberFormatException; "3;7" gives {3, 7}.
				Long id = Long.valueOf(favoriteId);
				idSet.add(id);
			}
		}
		return idSet;
	}

	/**
	 * The write is asynchronous, so getIds called right after may still return the old set.
	 */
	public void removeId(String key, long id) {
		Set<Long> ids = getIds(key);
		ids.remove(id);
		saveIds(key, ids);
	}

	public void saveIds(String key, Set<Long> ids) {
		new PrefsSaveTask(prefs, key, ids).execute();
	}
}
