package com.landania.android.univelo.network;

import android.os.Build;
import android.util.Log;

import com.a.a.a.e;
import com.a.a.j;
import com.a.a.m;
import com.a.a.o;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Request that returns the raw response bytes and sends the device model and OS release as
 * headers.
 */
public class DeviceBinaryRequest extends m<byte[]> {

	private o.b_2<byte[]> listener;

	public DeviceBinaryRequest(int method, String url, o.b_2<byte[]> listener, o.a_2 errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected o<byte[]> a(j response) {
		// Only status 200 keeps the body; any other status passes an empty byte array on instead.
		Log.d(getClass().getName(), "Database request status code : " + response.a);
		return (response.a == 200) ? o.a(response.b, e.a(response)) : o.a(new byte[0],
				e.a(response));
	}

	@Override
	protected void b(Object response) {
		notifyListener((byte[]) response);
	}

	/** Passes the response to the listener. */
	protected void notifyListener(byte[] response) {
		listener.a(response);
	}

	@Override
	public Map<String, String> k() {
		// A null or empty inherited header map is replaced by a new HashMap, so the puts below
		// always have a writable map.
		Map<String, String> headers = super.k();
		if (headers == null || headers.equals(Collections.emptyMap())) {
			headers = new HashMap<String, String>();
		}
		headers.put("device", Build.MODEL);
		headers.put("os", Build.VERSION.RELEASE);
		return headers;
	}

}
