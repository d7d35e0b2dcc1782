package com.landania.android.univelo;

/**
 * The application, kept so that managers and tasks can reach a context.
 */
public class Application extends android.app.Application {

	private static Application instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set in onCreate, so getInstance returns null before the application has been created.
		instance = this;
	}

	public static Application getInstance() {
		return instance;
	}
}
