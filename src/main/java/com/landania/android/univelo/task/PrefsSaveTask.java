/*
 * Writes a set of ids under one preference key as a semicolon-joined string, off the main thread.
 */
package com.landania.android.univelo.task;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.Set;

public class PrefsSaveTask extends AsyncTask<Void, Void, Void> {

  private SharedPreferences prefs;
  private String key;
  private Set<Long> ids;

  public PrefsSaveTask(SharedPreferences prefs, String key, Set<Long> ids) {
    this.prefs = prefs;
    this.key = key;
    this.ids = ids;
  }
  
  @Override
  protected Void doInBackground(Void... params) {
    StringBuilder sb = new StringBuilder();
    if (!ids.isEmpty()) {
       for (long id: ids) {
        sb.append(id).append(';');
      }
      // Removes the trailing separator: {3, 7} builds "3;7;" and is stored as "3;7"; an empty set
      // stores "".
      sb.deleteCharAt(sb.length() - 1);
    }
    prefs.edit().putString(key, sb.toString()).commit();
    return null;
  }

}
