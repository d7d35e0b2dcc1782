/*
 * Stand-in for the backend of stations.example and bikeshare.example, run inside the
 * Robolectric JVM on the JDK's HTTP server. It builds the stations database file from the
 * data it is given (lines "id;name;address;latitude;longitude;total;free;available") and serves
 *   GET  /api/checkdb.php?c=CITY&v=SECONDS  the database file when v is older than its
 *        creation time in seconds, else 302 without Location; 404 for another city,
 *   GET  /api?json&c=CITY                   the states as [{"id":..,"free":..,"available":..}],
 *   POST /api/alert.php                     stid, uid, register (1 records the alert, 2 removes
 *        it); 404 for a station that the data doesn't hold.
 * start() points the JVM's proxy setting at it, so the app's URLs stay as written.
 */
package com.landania.android.univelo.backend;

import android.database.sqlite.SQLiteDatabase;

import com.landania.android.univelo.model.gen.DaoMaster;
import com.landania.android.univelo.model.gen.Station;
import com.landania.android.univelo.model.gen.StationDao;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StubBackend {

	private final String city;
	private final byte[] database;
	private final long databaseCreationSeconds;
	private final Map<Long, int[]> states = new LinkedHashMap<Long, int[]>();
	private final Map<Long, Set<String>> alerts = new HashMap<Long, Set<String>>();
	private HttpServer server;

	public StubBackend(String city, List<String> data) throws IOException {
		this.city = city;
		File file = File.createTempFile("stations", ".db");
		file.delete();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		DaoMaster.createAllTables(db, false);
		StationDao dao = new DaoMaster(db).newSession().getStationDao();
		for (String line : data) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split(";");
			long id = Long.parseLong(f[0]);
			int free = Integer.parseInt(f[6]);
			int available = Integer.parseInt(f[7]);
			dao.insert(new Station(id, (int) id, f[1], f[2], city, Double.valueOf(f[3]), Double.valueOf(f[4]),
					Integer.valueOf(f[5]), free, available, null, true, false));
			states.put(id, new int[] { free, available });
		}
		db.close();
		database = Files.readAllBytes(file.toPath());
		file.delete();
		databaseCreationSeconds = System.currentTimeMillis() / 1000;
	}

	/** Starts the server on the loopback and makes it the JVM's HTTP proxy. */
	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/api/checkdb.php", this::checkDatabase);
		server.createContext("/api/alert.php", this::alert);
		server.createContext("/api", this::states);
		server.start();
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	/** Changes the live counts of a station. */
	public synchronized void setState(long id, int free, int available) {
		states.put(id, new int[] { free, available });
	}

	public synchronized boolean hasAlert(long stationId, String uid) {
		return alerts.containsKey(stationId) && alerts.get(stationId).contains(uid);
	}

	private void checkDatabase(HttpExchange exchange) throws IOException {
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		if (!city.equals(query.get("c"))) {
			send(exchange, 404, new byte[0]);
		} else if (Long.parseLong(query.get("v")) < databaseCreationSeconds) {
			send(exchange, 200, database);
		} else {
			send(exchange, 302, new byte[0]);
		}
	}

	private synchronized void states(HttpExchange exchange) throws IOException {
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		if (!query.containsKey("json") || !city.equals(query.get("c"))) {
			send(exchange, 404, new byte[0]);
			return;
		}
		JSONArray json = new JSONArray();
		try {
			for (Map.Entry<Long, int[]> state : states.entrySet()) {
				json.put(new JSONObject().put("id", state.getKey()).put("free", state.getValue()[0])
						.put("available", state.getValue()[1]));
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		send(exchange, 200, json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private synchronized void alert(HttpExchange exchange) throws IOException {
		Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		Long stationId = form.get("stid") == null ? null : Long.valueOf(form.get("stid"));
		String uid = form.get("uid");
		if (!"POST".equals(exchange.getRequestMethod()) || uid == null || !states.containsKey(stationId)) {
			send(exchange, 404, new byte[0]);
		} else if ("1".equals(form.get("register"))) {
			if (!alerts.containsKey(stationId)) {
				alerts.put(stationId, new HashSet<String>());
			}
			alerts.get(stationId).add(uid);
			send(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
		} else if ("2".equals(form.get("register"))) {
			if (alerts.containsKey(stationId)) {
				alerts.get(stationId).remove(uid);
			}
			send(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 400, new byte[0]);
		}
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				values.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return values;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream output = exchange.getResponseBody();
		output.write(body);
		output.close();
	}
}
