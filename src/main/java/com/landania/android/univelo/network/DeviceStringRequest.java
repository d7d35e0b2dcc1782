package com.landania.android.univelo.network;

import android.os.Build;

import com.a.a.a.i;
import com.a.a.o;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * String request that adds the device model and OS release to whatever headers the parent
 * supplies.
 */
public class DeviceStringRequest extends i {

	public DeviceStringRequest(final String url, final o.b_2<String> listener, final o.a_2 errorListener) {
		super(url, listener, errorListener);
	}

	@Override
	public Map<String, String> k() {
		// A null or empty map is replaced by a new HashMap before the two headers are added.
		Map<String, String> headers = super.k();
		if (headers == null || headers.equals(Collections.emptyMap())) {
			headers = new HashMap<String, String>();
		}
		headers.put("device", Build.MODEL);
		headers.put("os", Build.VERSION.RELEASE);
		return headers;
	}

}
