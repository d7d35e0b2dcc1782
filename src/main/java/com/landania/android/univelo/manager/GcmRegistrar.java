/*
 * Registers and unregisters stations for push alerts. Each request needs a GCM registration id:
 * while none is cached, a GcmRegisterTask runs first, and its callback stores the id and calls the
 * same method again so the AlertRequest goes out through the Volley queue. ensureRegistered loads
 * a saved id from preferences and rejects it when the app version changed or it expired. destroy
 * stops the queue, cancels the pending task, closes the GCM client and drops the activity, so
 * later callbacks report nothing.
 */
package com.landania.android.univelo.manager;

import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.landania.android.univelo.Application;
import com.landania.android.univelo.activity.MapActivity;
import com.landania.android.univelo.map.AppVersion;
import com.landania.android.univelo.model.gen.Station;
import com.landania.android.univelo.network.AlertRequest;
import com.landania.android.univelo.network.ClientHttpStack;
import com.landania.android.univelo.task.GcmRegisterTask;
import com.landania.android.univelo.task.GcmRegisterTask.RegistrationCallback;
import com.landania.android.univelo.task.OwnedTask;

/**
 * The class to register user's device for GCM push notifications.
 *
 */
public class GcmRegistrar {

	/**
	 * Set to null by destroy; each failure callback checks it before reporting to the activity.
	 */
	private MapActivity activity;
	/**
	 * The pending registration task; register and unregister release the previous one before
	 * starting a new one.
	 */
	private GcmRegisterTask registerTask;
	private GoogleCloudMessaging gcmClient;
	private RequestQueue requestQueue;
	private SharedPreferences prefs;
	/**
	 * Cached registration id; while null, register and unregister first obtain one from GCM.
	 */
	private String registrationId;
	
	public GcmRegistrar(MapActivity activity, SharedPreferences prefs) {
		this.activity = activity;
		this.prefs = prefs;
		requestQueue = Volley.newRequestQueue(Application.getInstance(), new ClientHttpStack());
		gcmClient = GoogleCloudMessaging.getInstance(Application.getInstance());
	}
	
	public void destroy() {
		requestQueue.stop();
		// release cancels the task and clears its owner, then returns null so the field is cleared
		// in the same statement.
		registerTask = OwnedTask.release(registerTask);
		gcmClient.close();
		activity = null;
	}

	/**
	 * Register the given station in order to watch its state.
	 * 
	 * @param station
	 */
	public void register(final Station station) {
		if (registrationId == null) {
			// Releasing cancels the older task, and a cancelled or ownerless task skips its
			// callback in deliverResult, so only this task's callback can run.
			registerTask = OwnedTask.release(registerTask);
			registerTask = new GcmRegisterTask(this, gcmClient, prefs, new RegistrationCallback() {
				
				@Override
				public void onSuccess(String registrationId) {
					registerTask = OwnedTask.release(registerTask);
					GcmRegistrar.this.registrationId = registrationId;
					// The id is now set, so this call takes the else branch and sends the alert
					// request; it recurses at most once.
					register(station);
				}
				
				@Override
				public void onFailure() {
					registerTask = OwnedTask.release(registerTask);
					if (activity != null) {
						activity.onRegisterFailed(station);
					}
				}
			});
			registerTask.execute();
		} else {
			String stationId = Long.toString(station.getId());
			// Only the error listener is given; a failed request is reported to the activity with
			// the station it concerned.
			AlertRequest request = new AlertRequest(stationId, registrationId, AlertRequest.RegistrationAction.REGISTER, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.w(getClass().getName(), "Gcm register server error = " + error.getMessage(), error.getCause());
					if (activity != null) {
						activity.onRegisterFailed(station);
					}
				}
			});
			requestQueue.add(request);
		}
	}
	
	/**
	 * Loads the saved registration id, and registers with GCM if there is no valid one.
	 */
	public void ensureRegistered() {
		// Until this runs, registrationId stays null and every register or unregister starts a
		// fresh GCM registration.
		registrationId = loadRegistrationId();
		if (registrationId == null) {
			registerTask = new GcmRegisterTask(this, gcmClient, prefs, new RegistrationCallback() {

				@Override
				public void onSuccess(String registrationId) {
					registerTask = OwnedTask.release(registerTask);
					GcmRegistrar.this.registrationId = registrationId;
				}

				@Override
				public void onFailure() {
				}
			});
			registerTask.execute();
		}
	}

	/*
	 * Return null if there is no registered id, if the app's version 
	 * is different from the one that was used when this id was saved, 
	 * or if the registration has expired.
	 */
	private String loadRegistrationId() {
		String registeredId = prefs.getString("registration_id", null);
		if (registeredId == null) {
			Log.d(getClass().getName(), "Gcm registration not found");
			return null;
		}
		int registeredVersion = prefs.getInt("app_version", Integer.MIN_VALUE);
		int currentVersion = AppVersion.getVersionCode();
		// The -1 default makes a missing entry count as expired, since the current time always
		// exceeds it; GcmRegisterTask saves now plus one week, so an id saved on day 0 is reused
		// until day 7.
		long expirationTime = prefs.getLong("on_server_expiration_time_ms", -1);
		boolean expired = System.currentTimeMillis() > expirationTime;
		if (registeredVersion != currentVersion || expired) {
			Log.d(getClass().getName(), "Gcm app version changed or registration expired.");
			return null;
		}
		return registeredId;
	}
	
	/**
	 * Unregisters the given station.
	 * 
	 * @param station
	 */
	public void unregister(final Station station) {
		// Same two-step flow as register, ending in an UNREGISTER request and onUnregisterFailed
		// on failure.
		if (registrationId == null) {
			registerTask = OwnedTask.release(registerTask);
			registerTask = new GcmRegisterTask(this, gcmClient, prefs, new RegistrationCallback() {

				@Override
				public void onSuccess(String registrationId) {
					registerTask = OwnedTask.release(registerTask);
					GcmRegistrar.this.registrationId = registrationId;
					unregister(station);
				}

				@Override
				public void onFailure() {
					registerTask = OwnedTask.release(registerTask);
					if (activity != null) {
						activity.onUnregisterFailed(station);
					}
				}
			});
			registerTask.execute();
		} else {
			String stationId = Long.toString(station.getId());
			AlertRequest request = new AlertRequest(stationId, registrationId, AlertRequest.RegistrationAction.UNREGISTER, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.w(getClass().getName(), "Gcm unregister server error = " + error.getMessage(), error.getCause());
					if (activity != null) {
						activity.onUnregisterFailed(station);
					}
				}
			});
			requestQueue.add(request);
		}
	}
}
