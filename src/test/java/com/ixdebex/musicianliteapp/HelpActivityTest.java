/*
 * Checks the help screen's starting scroll position and what its menu icon does. The help helper
 * stores a login id in the musician preferences and opens the screen with an optional help_name
 * section. It then idles the main looper so layout and scrolling are done before anything is
 * asserted. The tests cover scrolling to a named section, the icon opening the main menu when
 * logged in, the icon only closing when the stored id is empty, and an offline alert that keeps
 * the screen open.
 */
package com.ixdebex.musicianliteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	private static HelpActivity help(String id, String section) {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("musician", Context.MODE_PRIVATE).edit().putString("id", id).commit();
		Intent i = new Intent(app, HelpActivity.class);
		if (section != null) {
			i.putExtra("help_name", section);
		}
		HelpActivity a = Robolectric.buildActivity(HelpActivity.class, i).setup().get();
		// Runs pending main-looper work so layout and any queued scrolling have happened before
		// positions are read.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void opensAtTheNamedSectionAndItsMenuIconOpensTheMenu() {
		HelpActivity a = help("42", "search");
		View section = a.findViewById(R.id.search);
		// The screen scrolls to the section's top minus 50 pixels; for example, a section at top
		// 300 gives scrollY 250. Requiring a top above 50 keeps the expected offset positive, so
		// it is not trivially 0.
		assertTrue(section.getTop() > 50);
		assertEquals(section.getTop() - 50, a.findViewById(R.id.scroll_view).getScrollY());
		a.findViewById(R.id.main_memu).performClick();
		assertEquals(MainMenuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void menuIconClosesWhenLoggedOutAndWarnsWhenOffline() {
		// An empty id counts as logged out. With no section the view stays at the top, and the
		// icon finishes the screen without starting anything.
		HelpActivity a = help("", null);
		assertEquals(0, a.findViewById(R.id.scroll_view).getScrollY());
		a.findViewById(R.id.main_memu).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(a.isFinishing());

		HelpActivity b = help("42", "menu");
		// Clearing the active network makes the click show the no-connection alert instead of
		// navigating.
		shadowOf((ConnectivityManager) b.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		b.findViewById(R.id.main_memu).performClick();
		assertEquals("You are not connected to internet.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(b).getNextStartedActivity());
		assertFalse(b.isFinishing());
	}
}
