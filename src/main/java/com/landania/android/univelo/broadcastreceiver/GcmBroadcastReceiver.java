/*
 * Turns an incoming broadcast into a station-availability notification. It reads a token, a
 * station id and an available count from the intent extras, and checks the token against the
 * "registration_id" saved in the default shared preferences. It then parses both numbers and loads
 * the station through the shared DAO session. On success it drops the station from the ids stored
 * under "alert stations", posts a notification that opens MapActivity and sets the result code to
 * OK. Each failed check logs and returns without notifying.
 */
package com.landania.android.univelo.broadcastreceiver;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.landania.android.univelo.activity.MapActivity;
import com.landania.android.univelo.database.UniveloDaoManager;
import com.landania.android.univelo.manager.StationIdStore;
import com.landania.android.univelo.minneapolis.R;
import com.landania.android.univelo.model.gen.DaoSession;
import com.landania.android.univelo.model.gen.Station;

public class GcmBroadcastReceiver extends BroadcastReceiver {

	
	/**
	 * The notification always uses id 1, so a newer alert replaces one still showing. Tapping it
	 * reorders an existing MapActivity to the front, and auto-cancel dismisses it.
	 */
	private void showNotification(Context context, String message) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, MapActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setAutoCancel(true);
        
        mBuilder.setContentIntent(contentIntent);

        notificationManager.notify(1, mBuilder.build());
		
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
        
		
    	// A broadcast without extras is ignored silently, with no log entry.
    	if (intent.getExtras() != null) {
    		String token = intent.getExtras().getString("token");
    		
    		if (token == null) {
    			Log.w(getClass().getName(), "Notification - Token is null");
    		}
    		else {
	    		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	    		String registrationId = sharedPreferences.getString("registration_id", null); 
	    		// Calling equals on the received token tolerates a null stored id, so a device
	    		// with no saved registration id rejects every message here.
	    		if (!token.equals(registrationId)) {
	    			Log.w(getClass().getName(), "Notification - Reg id does not match");
	    		}
	    		else {
		    		long stationId;
		    		long numAvailable;
		    		
		    		// A missing or non-integer extra makes Long.valueOf throw, which the catch
		    		// below turns into a warning and an early return. For example "3" parses to 3,
		    		// while "3.0" or an absent key fails.
		    		try {
		    			stationId = Long.valueOf(intent.getExtras().getString("station_id"));
		    			numAvailable = Long.valueOf(intent.getExtras().getString("available"));
		    		}
		    		catch (Exception ex) {
		    			Log.w(getClass().getName(), "Notification - Cannot parse values from bundle", ex);
		    			return;
		    		}
			    		
		    		
		    		Station station;
		    		
		    		// load returns null for an unknown id, which is handled below; only exceptions
		    		// from opening the database or querying it end up in this catch.
		    		try {
						DaoSession daoSession = UniveloDaoManager.getInstance().getSession();
						station = daoSession.getStationDao().load(stationId);
					} catch (Exception e) {
						Log.e(getClass().getName(), "Error in get station by id gcm broadcast receiver request", e);
						return;
					}
					
					if (station == null) {
						Log.w(getClass().getName(), "Notification - Station is null for id " + stationId);
					}
					else {
						// Only counts above one get the suffix: 2 gives "s", while 1 and 0 both
						// give "". The same suffix fills two placeholders of the format string.
						String plural = numAvailable > 1 ? "s" : "";
						String message = context.getString(R.string.alert_notification_content, station.getName(), numAvailable, plural, plural);
						
						// The station id is removed from the preference list before the
						// notification is shown, and in the same preferences the token was checked
						// against.
						StationIdStore stationIdStore = new StationIdStore(sharedPreferences);
						stationIdStore.removeId("alert stations", station.getId());
						
						showNotification(context, message);
						
						// OK is set only on this path, so every rejected or failed message leaves
						// the result code untouched.
						setResultCode(Activity.RESULT_OK);
					}
	    		}
    		}
    	}
	}

}
