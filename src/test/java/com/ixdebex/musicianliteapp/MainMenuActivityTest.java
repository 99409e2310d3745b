/*
 * Tests the main menu screen: the screens its buttons start, the full-version offer behind the
 * calendar entry, logout, crash reporting and profile deletion. The menu replaces the JVM-wide
 * default uncaught-exception handler, so every test saves the handler before it runs and restores
 * it afterwards. Preferences are read from the shared musician file, menu() builds the screen, and
 * next() names the activity the last click started.
 */
package com.ixdebex.musicianliteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

	/**
	 * The handler present before the test, restored afterwards so that later tests see the same
	 * one.
	 */
	private Thread.UncaughtExceptionHandler saved;

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	// The menu installs ErrorReporter as the JVM's default handler; keep it from outliving a test.
	@Before
	public void keepHandler() {
		saved = Thread.getDefaultUncaughtExceptionHandler();
	}

	@After
	public void restoreHandler() {
		Thread.setDefaultUncaughtExceptionHandler(saved);
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("musician", Context.MODE_PRIVATE);
	}

	private static MainMenuActivity menu() {
		return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
	}

	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void menuOpensItsScreensOffersFullVersionAndLogsOut() throws Exception {
		Backend.loggedIn("Mia");
		MainMenuActivity a = menu();
		a.findViewById(R.id.search_layout).performClick();
		assertEquals(SearchActivity.class.getName(), next(a));
		a.findViewById(R.id.my_profile).performClick();
		assertEquals(MyProfileActivity.class.getName(), next(a));
		a.findViewById(R.id.my_contects).performClick();
		assertEquals(MyContactsActivity.class.getName(), next(a));
		a.findViewById(R.id.help_info).performClick();
		Intent help = shadowOf(a).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		// Help opens with help_name set to menu, the section the help screen scrolls to.
		assertEquals("menu", help.getStringExtra("help_name"));

		a.findViewById(R.id.my_calendar).performClick();
		// The calendar entry opens a dialog whose full-version button starts a VIEW intent for the
		// store listing.
		ShadowDialog.getLatestDialog().findViewById(R.id.full_version).performClick();
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.ixdebex.musicianapp", store.getDataString());

		a.findViewById(R.id.logout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs queued main-looper work so the logout's effects are in place before the preferences
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		// Logout stores an empty id rather than removing the key, so the null default is not what
		// comes back.
		assertEquals("", prefs().getString("id", null));
		assertEquals(LoginActivity.class.getName(), next(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void crashReportIsOfferedByMailOnTheNextStartOnce() {
		final List<Throwable> chained = new ArrayList<Throwable>();
		// A recording handler is installed first. After menu() runs, the default handler belongs
		// to the menu, and the count of one shows that it passes each crash on to the handler it
		// replaced.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				chained.add(e);
			}
		});
		menu();
		IllegalStateException crash = new IllegalStateException("boom in the menu");
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		assertEquals(1, chained.size());

		// The next menu start finds the saved report and offers it through a chooser that wraps a
		// SEND intent; the intent's text contains the exception message.
		MainMenuActivity a = menu();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("boom in the menu"));

		// A third start offers nothing, so a report is offered only once.
		assertNull(shadowOf(menu()).getNextStartedActivity());
	}

	@Test
	public void deleteProfileNeedsPasswordRemovesTheAccountAndReturnsToLogin() throws Exception {
		String email = "dora" + System.nanoTime() + "@example.com";
		prefs().edit().putString("id", Backend.newAccount(email, "Dora", "Gone", "2")).putString("email", email).commit();
		final MainMenuActivity a = menu();
		a.findViewById(R.id.delete_profile).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		// An empty password is refused with a toast, and the dialog closes without deleting
		// anything.
		assertEquals("Please enter your password.", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.delete_profile).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.password)).setText("secret2");
		d.findViewById(R.id.ok).performClick();
		Backend.await(() -> "Unable to delete profile information".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password leaves the account in place: the original password still logs in with
		// S20100, while after deletion the same call gives S20101.
		assertEquals("S20100", Backend.call("login.php", "email", email, "password", "secret1").getString("error_code"));

		a.findViewById(R.id.delete_profile).performClick();
		d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.password)).setText("secret1");
		d.findViewById(R.id.ok).performClick();
		Backend.await(a::isFinishing);
		assertEquals("Profile information deleted.", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), next(a));
		assertEquals("", prefs().getString("id", ""));
		assertEquals("S20101", Backend.call("login.php", "email", email, "password", "secret1").getString("error_code"));
	}
}
