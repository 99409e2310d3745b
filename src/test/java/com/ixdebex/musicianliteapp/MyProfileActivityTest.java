/*
 * Tests the profile editor, a four-page ViewPager of account and profile fields. Each test logs in
 * a fresh account and resets the static password fields of MyProfileActivity, then opens the
 * screen and settles until no progress dialog is showing. Starting values are set directly on the
 * server through update_account_info.php and update_profile.php, and stored() reads the server's
 * copy back after a save. save() returns the message of the alert that a server answer brings.
 * toastAfterSave() instead reads the toast of a check that stops before any request is sent.
 */
package com.ixdebex.musicianliteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {

	private String id;

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Before
	public void account() throws Exception {
		id = Backend.loggedIn("Mona");
		// Static fields outlive any activity instance, so both password fields are cleared before
		// each test.
		MyProfileActivity.password = MyProfileActivity.confirm_password = "";
	}

	private static MyProfileActivity open() {
		MyProfileActivity a = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		settle();
		return a;
	}

	private static void type(MyProfileActivity a, int viewId, String value) {
		((EditText) a.findViewById(viewId)).setText(value);
	}

	/** Saves and answers the message of the dialog the answer brings. */
	private static String save(MyProfileActivity a) {
		a.findViewById(R.id.saveprofile).performClick();
		// The request's progress dialog must be gone before the alert carrying the answer is
		// looked up.
		settle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Requiring the alert to be showing rules out reading one that was already dismissed
		// earlier.
		assertTrue(d.isShowing());
		return shadowOf(d).getMessage().toString();
	}

	private static String toastAfterSave(MyProfileActivity a) {
		a.findViewById(R.id.saveprofile).performClick();
		// There is no settle here, because these checks toast before any request, so the toast
		// already exists when the click returns.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msg)).getText().toString();
	}

	private JSONObject stored() throws Exception {
		return Backend.call("profile.php", "user_id", id).getJSONObject("user");
	}

	/** Waits until no progress dialog (a running request) is showing. */
	static void settle() {
		Backend.await(() -> {
			// A showing ProgressDialog means a request is still running, and the wait ends only
			// when none is showing.
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof ProgressDialog && d.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	private static String text(MyProfileActivity a, int viewId) {
		return ((TextView) a.findViewById(viewId)).getText().toString();
	}

	private static void page(MyProfileActivity a, int n) {
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(n);
		settle();
	}

	@Test
	public void menuOpensProfileAndEachPageIsFilledWhenSelected() throws Exception {
		// Puts known account and profile values on the server first, so every page has something
		// to show.
		Backend.call("update_account_info.php", "user_id", id, "first_name", "Mona", "last_name", "Tester", "email",
				"mona" + id + "@example.com", "phone", "+4512345678", "facebook", "mona.plays", "age_range", "25-34");
		Backend.call("update_profile.php", "user_id", id, "primary_instrument", "4", "experience", "Ten years of jazz",
				"genre_1", "2", "musicreading_skill", "3");
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		menu.findViewById(R.id.my_profile).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(MyProfileActivity.class.getName(), next.getComponent().getClassName());
		// The activity is built from the intent the menu actually started, which shows that intent
		// is enough to open the screen.
		MyProfileActivity a = Robolectric.buildActivity(MyProfileActivity.class, next).setup().get();
		settle();
		CirclePageIndicator indicator = (CirclePageIndicator) a.findViewById(R.id.indicator1);
		assertEquals("My Profile - Basic Info", text(a, R.id.header_text));
		assertEquals("Mona", text(a, R.id.efirst_name));
		assertEquals("Tester", text(a, R.id.elast_name));
		assertEquals("mona" + id + "@example.com", text(a, R.id.eEmail));
		assertEquals("+4512345678", text(a, R.id.ePhone));

		page(a, 1);
		assertEquals("My Profile - Links/Location", text(a, R.id.header_text));
		// The page indicator's currentPage follows the pager.
		assertEquals(1, indicator.currentPage);
		assertEquals("mona.plays", text(a, R.id.eFacebooktext));
		assertEquals("25-34", text(a, R.id.eAge));

		page(a, 2);
		assertEquals("My Profile - Occupation", text(a, R.id.header_text));
		assertEquals(2, indicator.currentPage);
		assertEquals(4, ((Spinner) a.findViewById(R.id.spInstruments)).getSelectedItemPosition());
		assertEquals("Ten years of jazz", text(a, R.id.textExperience));

		page(a, 3);
		assertEquals("My Profile - Genre/Calendar", text(a, R.id.header_text));
		assertEquals(3, indicator.currentPage);
		assertEquals(2, ((Spinner) a.findViewById(R.id.spinner1)).getSelectedItemPosition());
		assertTrue(((CheckBox) a.findViewById(R.id.chkbox)).isChecked());
	}

	@Test
	public void savesAccountInfoWithTheAgePicked() throws Exception {
		MyProfileActivity a = open();
		page(a, 1);
		a.findViewById(R.id.eAge).performClick();
		// Item 4 of the age list is 35-44. Picking it writes the range into eAge, and the save
		// sends it from there.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		assertEquals("35-44", text(a, R.id.eAge));
		page(a, 0);
		type(a, R.id.elast_name, "Rivers");
		type(a, R.id.ePhone, "+4598765432");
		assertEquals("Account information has been successfully updated.", save(a));
		JSONObject user = stored();
		assertEquals("Rivers", user.getString("last_name"));
		assertEquals("+4598765432", user.getString("phone"));
		assertEquals("35-44", user.getString("age_range"));
	}

	@Test
	public void accountChecksRunInOrderBeforeAnyRequest() throws Exception {
		MyProfileActivity a = open();
		type(a, R.id.efirst_name, "");
		type(a, R.id.elast_name, "");
		// The checks run in a fixed order: first name, last name, email, then matching passwords.
		// Only the first failing check toasts; for example, with both names empty the toast is
		// about the first name.
		assertEquals("Please enter first name.", toastAfterSave(a));
		type(a, R.id.efirst_name, "Mona");
		type(a, R.id.eEmail, "");
		assertEquals("Please enter last name.", toastAfterSave(a));
		type(a, R.id.elast_name, "Tester");
		assertEquals("Please enter email address.", toastAfterSave(a));
		type(a, R.id.eEmail, "mona@example.com");
		type(a, R.id.ePassword, "secret2");
		type(a, R.id.eCon_password, "secret3");
		assertEquals("Password and confirm password does not match.", toastAfterSave(a));
		// Settling before reading the server ensures no request from these clicks is still
		// pending, so the unchanged email proves that none was sent.
		settle();
		assertNotEquals("mona@example.com", stored().getString("email"));
	}

	@Test
	public void serverRefusalsShowTheirMessages() throws Exception {
		String other = "taken" + System.nanoTime() + "@example.com";
		Backend.newAccount(other, "Otto", "Other", "1");
		String own = stored().getString("email");
		MyProfileActivity a = open();
		// Upper-casing the taken address shows the duplicate check also matches an email that
		// differs only in case.
		type(a, R.id.eEmail, other.toUpperCase());
		assertEquals("The email you entered is already used by another user. Please specify another email.", save(a));
		// Format, letter and password-pattern errors come back as alerts from the server, not as
		// local toasts, since save() reads an alert.
		type(a, R.id.eEmail, "mona.example.com");
		assertEquals("Please enter a valid email address", save(a));
		type(a, R.id.eEmail, own);
		type(a, R.id.efirst_name, "M0na");
		assertEquals("First name should only contain letters, dot(.) and hyphen(-).", save(a));
		type(a, R.id.efirst_name, "Mona");
		type(a, R.id.ePassword, "abc");
		type(a, R.id.eCon_password, "abc");
		assertEquals("Password must only contain letters, numbers and $,#,@. Min 6 characters.", save(a));
		// None of the refused saves changed the stored email.
		assertEquals(own, stored().getString("email"));
	}

	@Test
	public void sendsTheCombinedVisibilityValues() throws Exception {
		JSONObject u = stored();
		// Starting values are website_visible 1 and facebook_visible 2.
		Backend.call("update_account_info.php", "user_id", id, "first_name", "Mona", "last_name", "Tester", "email",
				u.getString("email"), "website_visible", "1", "facebook_visible", "2");
		MyProfileActivity a = open();
		page(a, 1);
		// Each right-hand image opens a visibility dialog, and agreeing changes that field. The
		// saved values show the result: facebook_visible goes from 2 to 3, first_name_visible ends
		// at 1, and the untouched website_visible stays 1.
		a.findViewById(R.id.efacebookright_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.iagree).performClick();
		page(a, 0);
		a.findViewById(R.id.efirstnameright_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.iagree).performClick();
		assertEquals("Account information has been successfully updated.", save(a));
		u = stored();
		assertEquals("1", u.getString("first_name_visible"));
		assertEquals("1", u.getString("website_visible"));
		assertEquals("3", u.getString("facebook_visible"));
		// Saving again with no further taps keeps facebook_visible at 3, so the change is not
		// applied a second time.
		assertEquals("Account information has been successfully updated.", save(a));
		assertEquals("3", stored().getString("facebook_visible"));
	}

	@Test
	public void aFailedRequestSaysSo() throws Exception {
		// Inside Backend.down both the profile load and the save fail, as their toasts show.
		Backend.down(() -> {
			MyProfileActivity a = open();
			assertEquals("Unable to retrieve profile information", ShadowToast.getTextOfLatestToast());
			// The required fields are filled so the save passes the local checks and reaches the
			// failing request.
			type(a, R.id.efirst_name, "Mona");
			type(a, R.id.elast_name, "Tester");
			type(a, R.id.eEmail, "mona@example.com");
			a.findViewById(R.id.saveprofile).performClick();
			settle();
			assertEquals("Unable to update profile", ShadowToast.getTextOfLatestToast());
		});
	}

	@Test
	public void savesOccupationAndGenre() throws Exception {
		MyProfileActivity a = open();
		// Occupation fields are on page 2 and genre is on page 3. One save sends both, as the
		// stored values show.
		page(a, 2);
		((Spinner) a.findViewById(R.id.spInstruments)).setSelection(5);
		((Spinner) a.findViewById(R.id.spSecondaryInstruments1)).setSelection(2);
		((RatingBar) a.findViewById(R.id.rbMusicreading)).setRating(4);
		type(a, R.id.textExperience, "Session bassist");
		page(a, 3);
		((Spinner) a.findViewById(R.id.spinner1)).setSelection(3);
		assertEquals("Your profile information has been successfully updated.", save(a));
		JSONObject user = stored();
		assertEquals("5", user.getString("primary_instrument"));
		assertEquals("2", user.getString("secondary_instrument_1"));
		// The rating comes back as a number, so it is compared as a double with zero tolerance.
		assertEquals(4, user.getDouble("musicreading_skill"), 0);
		assertEquals("Session bassist", user.getString("experience"));
		assertEquals("3", user.getString("genre_1"));
	}

	@Test
	public void emptyExperienceIsRefused() throws Exception {
		Backend.call("update_profile.php", "user_id", id, "primary_instrument", "3", "experience", "Choir");
		MyProfileActivity a = open();
		page(a, 2);
		// An empty experience makes the save fail with an alert, and the stored experience keeps
		// its earlier value.
		type(a, R.id.textExperience, "");
		assertEquals("Please enter your experience/CV.", save(a));
		assertEquals("Choir", stored().getString("experience"));
	}
}
