/*
 * Volley string request that sends the device model and OS release as headers on every call.
 */
package com.landania.android.univelo.network;

import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DeviceStringRequest extends StringRequest {

	public DeviceStringRequest(final String url, final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
		// This StringRequest constructor uses GET.
		super(url, listener, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = super.getHeaders();
		// A null or immutable empty inherited map is replaced so that the two headers can be put.
		if (headers == null || headers.equals(Collections.emptyMap())) {
			headers = new HashMap<String, String>();
		}
		headers.put("device", Build.MODEL);
		headers.put("os", Build.VERSION.RELEASE);
		return headers;
	}

}
