package com.landania.android.univelo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.landania.android.univelo.backend.StubBackend;
import com.landania.android.univelo.database.UniveloDaoManager;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Joins the app to its host: the stub backend, a fresh database manager, and the main looper.
 */
public class Host {

	public static List<String> readData() throws Exception {
		return Files.readAllLines(Paths.get("stubs/backend/stations.csv"));
	}

	/** Starts the stub backend on the data; the database manager starts anew for this app. */
	public static StubBackend startBackend(List<String> data) throws Exception {
		Field instance = UniveloDaoManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		StubBackend backend = new StubBackend("minneapolis", data);
		backend.start();
		return backend;
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met in time");
	}
}
