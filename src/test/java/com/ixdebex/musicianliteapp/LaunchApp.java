/*
 * Opens the login screen and prints the resource name, class and any text of each visible view
 * that carries an app id. Unless the webservice URL property is already set, it points the app at
 * a server on localhost.
 */
package com.ixdebex.musicianliteapp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the README's command to start the app (LoginActivity) in Robolectric against a running
 * backend stand-in (-Dmusician.webservice_url, default port 8089) and print what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() {
		// The port comes from webservice.port and defaults to 8089. Both URLs share this base and
		// differ only in path.
		String base = "http://127.0.0.1:" + System.getProperty("webservice.port", "8089") + "/";
		// Both URLs are set only when musician.webservice_url is unset, so a caller who supplies
		// that URL must also supply the geocode URL.
		if (System.getProperty("musician.webservice_url") == null) {
			System.setProperty("musician.webservice_url", base + "webservices/");
			System.setProperty("musician.geocode_url", base + "geocode/json");
		}
		Backend.signApp();
		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		System.out.println("Backend: " + System.getProperty("musician.webservice_url"));
		System.out.println("Screen: " + a.getClass().getSimpleName());
		print(a.getWindow().getDecorView(), a);
	}

	private static void print(View v, Activity a) {
		// An invisible view is skipped together with all its children, so hidden parts of the
		// screen print nothing.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views without an id (id not positive) and ids outside the 0x7f app resource package are
		// not printed, but their children are still visited.
		if (v.getId() > 0 && v.getId() >>> 24 == 0x7f) {
			// A TextView adds its text in quotes, and its hint only when one is set.
			String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\""
					+ (((TextView) v).getHint() != null ? " (hint \"" + ((TextView) v).getHint() + "\")" : "") : "";
			System.out.println("  " + a.getResources().getResourceEntryName(v.getId()) + ": "
					+ v.getClass().getSimpleName() + text);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), a);
			}
		}
	}
}
