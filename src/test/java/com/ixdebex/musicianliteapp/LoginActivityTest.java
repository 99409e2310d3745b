/*
 * Exercises the login screen: email and password login, empty-field and wrong-password toasts,
 * skipping the form when an id is already stored, the forgot-password dialog, the location
 * permission flow, and sign-up through the Facebook button. Backend.start runs once for the class
 * and signApp runs before each test. Accounts get a nanoTime-based email so that runs do not
 * collide with accounts created earlier. The facebook.me property holds the profile JSON whose
 * fields the sign-up dialog then shows; it is cleared after every test so it cannot reach the next
 * one.
 */
package com.ixdebex.musicianliteapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Before
	public void sign() {
		Backend.signApp();
	}

	private LoginActivity typeAndLogin(String email, String password) {
		final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.textEmail)).setText(email);
		((EditText) a.findViewById(R.id.textPassword)).setText(password);
		// Nothing waits here. Each caller waits for the outcome it expects, either a toast or the
		// activity finishing.
		a.findViewById(R.id.login).performClick();
		return a;
	}

	@Test
	public void loginStoresTheAccountAndOpensTheMenu() throws Exception {
		String email = "lena" + System.nanoTime() + "@example.com";
		String id = Backend.newAccount(email, "Lena", "Low", "2");
		final LoginActivity a = typeAndLogin(email, "secret1");
		Backend.await(a::isFinishing);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		// Login keeps the id and first name in the musician preferences but stores no password, so
		// the empty default comes back for that key.
		android.content.SharedPreferences sp = a.getSharedPreferences("musician", Context.MODE_PRIVATE);
		assertEquals(id, sp.getString("id", ""));
		assertEquals("Lena", sp.getString("first_name", ""));
		assertEquals("", sp.getString("password", ""));
	}

	@Test
	public void wrongPasswordShowsS20101Toast() throws Exception {
		String email = "wrong" + System.nanoTime() + "@example.com";
		Backend.newAccount(email, "Wim", "Wrong", "2");
		final LoginActivity a = typeAndLogin(email, "nottheone");
		// The wait ends on any toast and the text is checked afterwards, so a toast with a
		// different message fails the assertion instead of timing out.
		Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Please check your email and password combination and try again.", ShadowToast.getTextOfLatestToast());
		assertTrue(!a.isFinishing());
	}

	@After
	public void noFacebookAccount() {
		System.clearProperty("facebook.me");
	}

	private static String toastView() {
		// This toast uses a custom view, so its text is read from the msg TextView inside that
		// view.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msg)).getText().toString();
	}

	@Test
	public void anEmptyFieldShowsAToastAndSendsNothing() {
		LoginActivity a = typeAndLogin("someone@example.com", "");
		assertEquals("Please enter email address and password.", toastView());
		// The reset makes the second check read the toast from the second attempt, not the first.
		ShadowToast.reset();
		typeAndLogin("", "secret1");
		assertEquals("Please enter email address and password.", toastView());
		// Neither attempt showed a dialog, so the empty-field check stopped both before anything
		// else happened.
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(!a.isFinishing());
	}

	@Test
	public void aStoredIdSkipsTheFormAndOpensTheMenu() throws Exception {
		Backend.loggedIn("Stan");
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With an id already stored, setup alone finishes the screen and starts the menu.
		assertTrue(a.isFinishing());
		assertEquals(MainMenuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	private static void forgot(LoginActivity a, String email) {
		a.findViewById(R.id.forgot_password).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.email)).setText(email);
		d.findViewById(R.id.ok).performClick();
		// Waits for the toast the dialog's OK button produces, whether it comes from the
		// empty-email check or from the server's answer.
		Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void forgotPasswordSetsANewPassword() throws Exception {
		String email = "forgot" + System.nanoTime() + "@example.com";
		Backend.newAccount(email, "Fred", "Forget", "2");
		forgot(Robolectric.buildActivity(LoginActivity.class).setup().get(), email);
		assertEquals("Password successfully updated and email successfuly sent.", ShadowToast.getTextOfLatestToast());
		// The account's original password now fails with S20101, which shows the password was
		// replaced.
		assertEquals("S20101", Backend.call("login.php", "email", email, "password", "secret1").getString("error_code"));
	}

	@Test
	public void forgotPasswordToastsPerCode() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		forgot(a, "");
		assertEquals("Please enter email address.", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		forgot(a, "nobody" + System.nanoTime() + "@example.com");
		assertEquals("No user matching this email address has not been found.", ShadowToast.getTextOfLatestToast());
	}

	private static LoginActivity answerPermissions(int result) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The screen requests permissions during setup. The test answers that last request with
		// the same result for every permission it names.
		ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
		assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
		int[] results = new int[asked.requestedPermissions.length];
		Arrays.fill(results, result);
		// The result array alone does not change what permission checks report, so a granted run
		// also grants the permissions on the application shadow.
		if (result == PackageManager.PERMISSION_GRANTED) {
			shadowOf(a.getApplication()).grantPermissions(asked.requestedPermissions);
		}
		a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
		return a;
	}

	@Test
	public void allowingThePermissionsKeepsTheLastLocation() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.2082);
		fix.setLongitude(16.3738);
		LoginActivity a = answerPermissions(PackageManager.PERMISSION_GRANTED);
		// The last known GPS location is set after the grant but before the dialog is accepted, so
		// accepting reads these coordinates.
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to access all permission?", shadowOf(d).getMessage());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// a.lat stays 0 until a location arrives, so this wait relies on the test location not
		// lying on latitude 0.
		Backend.await(() -> a.lat != 0);
		assertArrayEquals(new double[] { 48.2082, 16.3738 }, new double[] { a.lat, a.lon }, 1e-9);
	}

	@Test
	public void deniedPermissionsAskNothingMore() {
		answerPermissions(PackageManager.PERMISSION_DENIED);
		// Denying produces no alert, so the permission question dialog follows only a grant.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void facebookSignUpCompletesTheAccountThenSignsStraightIn() throws Exception {
		// A unique Facebook id and email per run make the first button click create a new account.
		String fb = "fb" + System.nanoTime(), email = fb + "@example.com";
		System.setProperty("facebook.me", "{\"id\":\"" + fb + "\",\"first_name\":\"Faye\",\"last_name\":\"Book\",\"email\":\"" + email + "\"}");
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.login_button).performClick();
		// Waits until the latest dialog is the completion form with the instrument spinner, rather
		// than an earlier dialog.
		Backend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.spinner1) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(email, ((EditText) d.findViewById(R.id.email)).getText().toString());
		assertEquals("Book", ((EditText) d.findViewById(R.id.last_name)).getText().toString());
		d.findViewById(R.id.ok).performClick();
		// OK without a primary instrument is refused with a toast, and the dialog stays usable for
		// the next attempt below.
		assertEquals("Please select primary instrument.", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.phone)).setText("5550101");
		((Spinner) d.findViewById(R.id.spinner1)).setSelection(4);
		d.findViewById(R.id.ok).performClick();
		Backend.await(a::isFinishing);
		assertEquals(MainMenuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		String id = a.getSharedPreferences("musician", Context.MODE_PRIVATE).getString("id", "");
		JSONObject user = Backend.call("profile.php", "user_id", id).getJSONObject("user");
		assertEquals("Faye 5550101 4", user.getString("first_name") + " " + user.getString("phone") + " " + user.getString("primary_instrument"));

		// Clearing the preferences logs out. The second click must then sign in to the account
		// created above directly, without showing the completion dialog.
		a.getSharedPreferences("musician", Context.MODE_PRIVATE).edit().clear().commit();
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.findViewById(R.id.login_button).performClick();
		Backend.await(again::isFinishing);
		assertEquals(id, again.getSharedPreferences("musician", Context.MODE_PRIVATE).getString("id", ""));
		assertEquals(MainMenuActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
