package com.landania.android.univelo.manager;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.landania.android.univelo.Application;
import com.landania.android.univelo.activity.MapActivity;
import com.landania.android.univelo.database.UniveloDaoManager;
import com.landania.android.univelo.minneapolis.R;
import com.landania.android.univelo.network.ClientHttpStack;
import com.landania.android.univelo.network.DeviceBinaryRequest;
import com.landania.android.univelo.network.DeviceStringRequest;
import com.landania.android.univelo.task.StatesTask;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class which is proxy for updating the application database.
 *
 */
public class DatabaseUpdater {

	private MapActivity activity;
	private StatesTask statesTask;
	private SharedPreferences prefs;
	private RequestQueue requestQueue;

	/**
	 * The callback required to get notified when the database is downloaded.
	 */
	public static interface LoadCallback {

		/**
		 * Called when the database is loaded.
		 */
		public void onLoaded();

		/**
		 * Called when loading the database fails.
		 */
		public void onFailed();
	}

	/**
	 * The callback required to get notified when the update is done.
	 */
	public static interface DoneCallback {

		/**
		 * Called when updating stations states is done.
		 */
		public void onDone();
	}

	public DatabaseUpdater(MapActivity activity) {
		this.activity = activity;
		// Each updater builds its own queue, and destroy() stops it.
		requestQueue = Volley.newRequestQueue(Application.getInstance(), new ClientHttpStack());
		prefs = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
	}

	/**
	 * Copies the provided stream as the application database.
	 * 
	 * @param input 
	 * 		The database inputStream to copy.
	 * @throws IOException 
	 */
	private void copyDatabase(InputStream input) throws IOException {
		File databasePath = Application.getInstance().getDatabasePath(
				UniveloDaoManager.databaseName);
		File databaseDirectory = databasePath.getParentFile();
		FileOutputStream output = null;
		try {
			if (!databaseDirectory.exists()) {
				databaseDirectory.mkdirs();
			}
			// This overwrites any existing database file in place. The directory is created first
			// because FileOutputStream fails when the parent is missing.
			output = new FileOutputStream(databasePath);
			IOUtils.copy(input, output);
		} finally {
			// The input stream is closed here even when the copy fails, so callers hand it over.
			if (input != null) {
				IOUtils.closeQuietly(input);
			}
			
			if (output != null) {
				IOUtils.closeQuietly(output);
			}
		}
		Log.d(getClass().getName(), "Copy database is done successfully");
	}

	/**
	 * Persist the downloaded database's bytes as the application database.
	 * 
	 * @param databaseBytes 
	 * 		The database bytes to persist.
	 * @return
	 * 		TRUE if operation is done successfully else FALSE.
	 */
	private boolean installDownloadedDatabase(byte[] databaseBytes) {
		Log.d(getClass().getName(), "Copy database from remote");
		try {
			copyDatabase(new ByteArrayInputStream(databaseBytes));
		} catch (Exception e) {
			Log.e(getClass().getName(), "Cannot copy database from byte array", e);
			return false;
		}
		
		// The creation timestamp is stored in seconds and sent as v in the check URL, while the
		// check timestamp is in milliseconds.
		prefs.edit().putLong("database_creation_timestamp",
				System.currentTimeMillis() / 1000).commit();
		return true;
	}

	/**
	 * Only an unfinished task is cancelled and detached; a finished task stays referenced.
	 */
	private void cancelStatesTask() {
		if (statesTask != null && statesTask.getStatus() != AsyncTask.Status.FINISHED) {
			statesTask.cancel(true);
			statesTask.setOwner(null);
			statesTask = null;
		}
	}
	
	/**
	 * Must be called when the activity is destroyed.
	 */
	public void destroy() {
		cancelStatesTask();
		requestQueue.stop();
		// Once the activity is null, detach() no longer notifies anyone.
		activity = null;
	}

	/**
	 * Check if the application's database is up to date, if not download it
	 * from remote and copy it inside the app.
	 * 
	 * @param callback
	 * 		The callback to call when the process ends.
	 */
	public void checkDatabase(final LoadCallback callback) {
		// Check if database was checked in the previous 6 hours (21600000 ms = 6 * 60 * 60 * 1000 ms)
		long databaseCheckTimestamp = prefs.getLong("database_check_timestamp", 0);
		long nextCheckTimestamp = databaseCheckTimestamp + 21600000;		
		// Here onLoaded runs synchronously, before checkDatabase returns. The default 0 means a
		// check that never succeeded always sends the request.
		if (nextCheckTimestamp >= System.currentTimeMillis()) {
			Log.d(getClass().getName(), "Database already checked in previous 6 hours, exit");
			callback.onLoaded();
			return;
		}
		
		long databaseCreationTimestamp = prefs.getLong(
				"database_creation_timestamp", 0);
		// v is 0 when no database has been installed.
		String url = String.format(
						"http://stations.example/api/checkdb.php?c=%s&v=%s",
						Application.getInstance().getString(R.string.city_name),
						databaseCreationTimestamp);

		DeviceBinaryRequest databaseRequest = new DeviceBinaryRequest(
				Request.Method.GET, url, new Response.Listener<byte[]>() {
					@Override
					public void onResponse(byte[] response) {

						Log.d(getClass().getName(), "Success from database request");

						// An empty body counts as a failure. "No new version" arrives instead as a
						// 302 in the error listener.
						if (response.length != 0) {
							Log.d(getClass().getName(), "New database version, copy database");
							if (installDownloadedDatabase(response)) {
								
								// Store timestamp when database check succeed
								prefs.edit()
										.putLong("database_check_timestamp",
												System.currentTimeMillis())
										.commit();

								// Callback exceptions are caught so they cannot propagate out of
								// the response listener.
								try {
									callback.onLoaded();
								} catch (Exception e) {

									Log.e(getClass().getName(), 
											"Cannot notify load success callback", e);
								}
								return;
							}
						}
						
						// This is reached when the body is empty or installation failed. The check
						// timestamp is left unchanged, so the next call sends the request again.
						try {
							callback.onFailed();
						} catch (Exception e) {
							Log.e(getClass().getName(), "Cannot notify load error callback", e);
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						Log.w(getClass().getName(), "Error from database request");

						// A 302 means that there is no new database available, consider this 
						// as a successful check
						if (error != null) {
						
							if (error.networkResponse != null && error.networkResponse.statusCode == 302) {
								
								// Store timestamp when database check succeed
								prefs.edit()
										.putLong("database_check_timestamp",
												System.currentTimeMillis())
										.commit();

								try {
									callback.onLoaded();
								} catch (Exception e) {
									Log.e(getClass().getName(), "Cannot notify load success callback", e);
								}

								Log.d(getClass().getName(), "There is no new database version");
								return;
								
							} else {
								Log.w(getClass().getName(), "Error = " + error.getMessage(), error.getCause());
							}
						}
						
						try {
							callback.onFailed();
						} catch (Exception e) {
							Log.e(getClass().getName(), "Cannot notify load error callback", e);
						}
					}
				});

		requestQueue.add(databaseRequest);
	}

	/**
	 * Refresh stations states.
	 * 
	 * @param callback
	 * 		The callback to call when the process to refresh station's states is done.
	 */
	public void refreshStates(final DoneCallback callback) {
		
		// This drops any states request still queued, so only the latest response starts a
		// StatesTask.
		requestQueue.cancelAll("stations states");
		
		String url = String.format("http://stations.example/api?json&c=%s", Application.getInstance().getString(R.string.city_name));

		Log.d(getClass().getName(), "Stations states request : " + url);
		
		// The callback is only called from the error listener below.
		DeviceStringRequest statesRequest = new DeviceStringRequest(url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						Log.d(getClass().getName(), "Update stations states request response");

						if (response == null) {
							Log.d(getClass().getName(), "Response is null, abort");
						} else {
							// An unfinished earlier task is cancelled before the new one replaces
							// it.
							cancelStatesTask();
							statesTask = new StatesTask(DatabaseUpdater.this, response);
							statesTask.execute();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						Log.w(getClass().getName(), "Update stations states request error : " + error.getMessage());
						if (error.networkResponse != null) {
							Log.w(getClass().getName(), "Update stations states request error status code : " + error.networkResponse.statusCode);
						} else {
							Log.w(getClass().getName(), "Update stations states request error network response null");
						}
						
						try {
							callback.onDone();
						} catch (Exception e) {
							Log.e(getClass().getName(), "Cannot notify load success callback", e);
						}
					}
				});

		statesRequest.setTag("stations states");
		
		requestQueue.add(statesRequest);
	}
	
	/**
	 * Drops the states task and notifies the activity.
	 */
	public void detach() {
		// This drops the task reference without cancelling it, then notifies the activity if it
		// has not been destroyed.
		if (statesTask != null) {
			statesTask.setOwner(null);
			statesTask = null;
		}
		
		if (activity != null) {	
			activity.onStatesRefreshed();
		}
	}
}
