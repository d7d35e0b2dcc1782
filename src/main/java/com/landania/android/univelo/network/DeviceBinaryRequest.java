/*
 * Volley request that delivers the raw response body to a listener as a byte array and adds the
 * device model and OS release as headers.
 */
package com.landania.android.univelo.network;

import android.os.Build;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DeviceBinaryRequest extends Request<byte[]> {

	private Response.Listener<byte[]> listener;

	public DeviceBinaryRequest(int method, String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
		Log.d(getClass().getName(), "Database request status code : " + response.statusCode);
		// Only status 200 yields the body. Any other status that reaches here is still delivered
		// as a success with an empty array, so the listener must treat length 0 as no data.
		return (response.statusCode == 200) ? Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response)) : Response.success(new byte[0],
				HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(byte[] response) {
		notifyListener(response);
	}

	/** Passes the response to the listener. */
	protected void notifyListener(byte[] response) {
		listener.onResponse(response);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = super.getHeaders();
		// A null or immutable empty inherited map is swapped for a HashMap so that entries can be
		// added.
		if (headers == null || headers.equals(Collections.emptyMap())) {
			headers = new HashMap<String, String>();
		}
		headers.put("device", Build.MODEL);
		headers.put("os", Build.VERSION.RELEASE);
		return headers;
	}

}
