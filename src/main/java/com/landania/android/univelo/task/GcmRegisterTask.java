package com.landania.android.univelo.task;

import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.landania.android.univelo.manager.GcmRegistrar;
import com.landania.android.univelo.map.AppVersion;

import java.sql.Timestamp;

/**
 * The background task to register user's device for GCM push notifications.
 *
 */
public class GcmRegisterTask extends OwnedTask<GcmRegistrar, Void, Void, String> {

	/**
	 * The callback required to get notified when the regId registration is done.
	 */
	public static interface RegistrationCallback {

		/**
		 * Called when registration is done successfully.
		 * 
		 * @param registrationId
		 * 		The registration id.
		 */
		public void onSuccess(String registrationId);

		/**
		 * Called when the registration fails.
		 */
		public void onFailure();
	}

	private GoogleCloudMessaging gcmClient;
	private SharedPreferences prefs;
	private RegistrationCallback callback;

	public GcmRegisterTask(GcmRegistrar owner, GoogleCloudMessaging gcmClient, SharedPreferences prefs, RegistrationCallback callback) {
		super(owner);
		this.gcmClient = gcmClient;
		this.prefs = prefs;
		this.callback = callback;
	}

	/*
	 * Registers the device with GCM and saves the registration id.
	 * 
	 * @return the registration id, or null on failure
	 */
	@Override
	protected String doInBackground(Void... params) {

		String registrationId;
		try {
			registrationId = gcmClient.register("YOUR_GCM_SENDER_ID");
		} catch (Exception e) {
			Log.e(getClass().getName(), "Gcm registation error", e);
			return null;
		}

		if (registrationId == null) {
			Log.w(getClass().getName(), "Gcm registation RegId is null");
			return null;
		}

		Log.d(getClass().getName(), "Device registered");

		// This is checked after the blocking register call, so a task cancelled meanwhile does not
		// save the id.
		if (isCancelled()) {
			return null;
		}

		// The version and expiry are saved with the id, and loadRegistrationId() discards the id
		// when either no longer holds. For example, expiry = now + 604800000 ms (7 days).
		int currentVersion = AppVersion.getVersionCode();
		Log.d(getClass().getName(), "Saving regId on app version " + currentVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("registration_id", registrationId);
		editor.putInt("app_version", currentVersion);
		// The registration expires after 7 days
		long expirationTime = System.currentTimeMillis() + DateUtils.WEEK_IN_MILLIS;
		editor.putLong("on_server_expiration_time_ms", expirationTime);
		Log.d(getClass().getName(), "Setting registration expiry time to " + new Timestamp(expirationTime));
		editor.commit();

		// A cancel during the commit leaves the id saved but still returns null.
		if (isCancelled()) {
			return null;
		}

		return registrationId;
	}

	protected void deliverResult(String registrationId) {

		// A released or cancelled task never calls back. A null result is reported as a failure.
		if (owner == null || isCancelled()) {
			return;
		}

		if (registrationId != null) {
			callback.onSuccess(registrationId);
		} else {
			callback.onFailure();
		}
	}

	@Override
	protected void onPostExecute(String registrationId) {
		deliverResult(registrationId);
	}
}
