package com.ixdebex.musicianliteapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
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
		String base = "http://127.0.0.1:" + port + "/";
		System.setProperty("musician.geocode_url", base + "geocode/json");
		System.setProperty("musician.webservice_url", base + "webservices/");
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
