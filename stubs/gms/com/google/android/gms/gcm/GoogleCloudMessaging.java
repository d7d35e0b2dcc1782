/*
 * Stand-in for Google Play services' GoogleCloudMessaging, which needs a device's Play
 * services: register answers a new registration id without any network, close does nothing.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	/**
	 * Gives a new object on each call, unlike Play services, which returns one singleton instance.
	 */
	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException {
		return UUID.randomUUID().toString();
	}

	public void close() {
	}
}
