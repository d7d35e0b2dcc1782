/*
 * Volley POST that registers or unregisters a user for alerts about one station. It sends the
 * station id, user id and action code as form parameters and the device model and OS release as
 * headers; the reply is only logged.
 */
package com.landania.android.univelo.network;

import android.os.Build;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AlertRequest extends StringRequest {

	public static enum RegistrationAction {

		/**
		 * The server receives the code, not the name: REGISTER as 1 and UNREGISTER as 2.
		 */
		REGISTER(1),
		UNREGISTER(2);

		private int code;

		private RegistrationAction(final int code) {
			this.code = code;
		}

		public int getCode() {
			return this.code;
		}

	}

	private RegistrationAction action;
	private String stationId;
	private String userId;

	public AlertRequest(final String stationId, final String userId, final RegistrationAction action, final Response.ErrorListener errorListener) {
		super(Request.Method.POST, "http://bikeshare.example/api/alert.php", new ResponseListener(action), errorListener);
		this.stationId = stationId;
		this.userId = userId;
		this.action = action;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = super.getHeaders();
		// The inherited map may be null or the immutable empty map, and put on the latter throws
		// UnsupportedOperationException, so both cases are replaced with a HashMap.
		if (headers == null || headers.equals(Collections.emptyMap())) {
			headers = new HashMap<String, String>();
		}
		headers.put("device", Build.MODEL);
		headers.put("os", Build.VERSION.RELEASE);
		return headers;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = super.getParams();
		if (params == null || params.equals(Collections.emptyMap())) {
			params = new HashMap<String, String>();
		}
		params.put("stid", stationId);
		params.put("uid", userId);
		// For UNREGISTER this sends register=2.
		params.put("register", Integer.toString(action.getCode()));
		return params;
	}

	private static class ResponseListener implements Response.Listener<String> {

		private RegistrationAction action;

		private ResponseListener(final RegistrationAction action) {
			this.action = action;
		}

		@Override
		public void onResponse(final String response) {
			Log.d(getClass().getName(), String.format("Gcm register/unregister (action = %s) request response = %s", action.toString(),
					response));
		}
	}

}
