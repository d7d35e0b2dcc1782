/*
 * Reads the running package's version code through the Application instance, so
 * Application.onCreate must have run first. A missing package turns into an unchecked
 * RuntimeException.
 */
package com.landania.android.univelo.map;

import android.content.pm.PackageManager;

import com.landania.android.univelo.Application;

public class AppVersion {

	/**
	 * Returns the application's version code from the manifest.
	 */
	public static int getVersionCode() {
		try {
			return Application.getInstance().getPackageManager()
					.getPackageInfo(Application.getInstance().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
}
