package com.ixdebex.musicianliteapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in (stubs/webservice) once per test run and points the app at it. */
public final class Backend {

	private Backend() {
	}

	public static synchronized void start() throws Exception {
		if (System.getProperty("musician.webservice_url") != null) {
			return;
		}
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		launch(port);
		String base = "http://127.0.0.1:" + port + "/";
		System.setProperty("musician.geocode_url", base + "geocode/json");
		System.setProperty("musician.webservice_url", base + "webservices/");
	}

	private static void launch(int port) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		final Process p = new ProcessBuilder(java, "stubs/webservice/WebService.java", String.valueOf(port))
				.redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		final BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String line;
		while ((line = out.readLine()) != null && !line.contains("listening")) {
			System.out.println("[webservice] " + line);
		}
		if (line == null) {
			throw new IllegalStateException("the backend stand-in did not start");
		}
		Thread drain = new Thread(() -> {
			try {
				String l;
				while ((l = out.readLine()) != null) {
					System.out.println("[webservice] " + l);
				}
			} catch (Exception ignored) {
			}
		});
		drain.setDaemon(true);
		drain.start();
	}

	/** Runs the body while the stand-in is down (its port refuses), then starts it again, empty. */
	public static synchronized void down(Runnable body) throws Exception {
		ProcessHandle.current().children().filter(h -> h.info().commandLine().orElse("").contains("WebService.java"))
				.forEach(h -> {
					h.destroy();
					h.onExit().join();
				});
		try {
			body.run();
		} finally {
			launch(new URL(System.getProperty("musician.webservice_url")).getPort());
		}
	}

	/** Posts a form straight to the stand-in, as test set-up, and answers its JSON. */
	public static JSONObject call(String endpoint, String... keysAndValues) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
					.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("musician.webservice_url") + endpoint)
				.openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			return new JSONObject(in.useDelimiter("\\A").next());
		}
	}

	private static int accounts;

	/** Registers a new account and answers its id. */
	public static String newAccount(String email, String first, String last, String instrument) throws Exception {
		call("register.php", "first_name", first, "last_name", last, "email", email, "password", "secret1",
				"primary_instrument", instrument);
		return call("login.php", "email", email, "password", "secret1").getString("id");
	}

	/** A fresh account (password "secret1") whose id the app holds as logged in. */
	public static String loggedIn(String first) throws Exception {
		String id = newAccount(first.toLowerCase() + (++accounts) + System.nanoTime() + "@example.com", first, "Tester", "3");
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("musician", Context.MODE_PRIVATE).edit().putString("id", id).commit();
		return id;
	}

	/** An installed app is signed; Robolectric's package has no signature until one is given. */
	public static void signApp() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("00") };
	}

	/** Runs the main looper until the condition holds (background tasks post their results there). */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
