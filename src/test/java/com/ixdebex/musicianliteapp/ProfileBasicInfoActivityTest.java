/*
 * Tests the screen that shows another musician's profile across three pager pages. musician()
 * builds an account through backend calls, with contact visibility set to shown or hidden. open()
 * writes that id under "user_details_id" and builds the activity, waiting until the name appears.
 * The tests then read text views, tap icons and check the intents started or toasts shown. The id
 * must be written before the activity is built, because the screen is opened with no extras and
 * has no other way to learn whom to show.
 */
package com.ixdebex.musicianliteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileBasicInfoActivityTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/** A musician with contact details shown (visibility 2/3) or hidden (0/1). */
	static String musician(String email, boolean shown) throws Exception {
		String id = Backend.newAccount(email, "Mia", "Moss", "12");
		// Shown uses "3" for email and facebook and "2" for phone and website; hidden uses "1" and
		// "0". Together they cover one value from each pair the comment above names.
		String e = shown ? "3" : "1", p = shown ? "2" : "0";
		Backend.call("update_account_info.php", "user_id", id, "first_name", "Mia", "last_name", "Moss", "email", email,
				"password", "", "phone", "5550101", "website", "mia.example", "facebook", "mia.moss", "email_visible", e,
				"phone_visible", p, "website_visible", p, "facebook_visible", e, "age_range", "25-34");
		Backend.call("update_profile.php", "user_id", id, "primary_instrument", "12", "experience", "Ten years of jazz",
				"musicreading_skill", "3.5", "improvisation_skill", "2", "genre_1", "7", "rehearsal_without_payment", "1",
				"union_rated_tariff", "1", "smaller_payments", "0");
		// full_address is left empty, yet the first test expects "Vienna, Vienna 1010, Austria".
		// The shown address must therefore come from the coordinates 48.2, 16.37.
		Backend.call("update_location.php", "user_id", id, "lat", "48.2", "lon", "16.37", "full_address", "");
		return id;
	}

	static ProfileBasicInfoActivity open(String id) {
		// commit() writes synchronously, so the id is in place before the activity below reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("musician", 0).edit().putString("user_details_id", id).commit();
		final ProfileBasicInfoActivity p = Robolectric.buildActivity(ProfileBasicInfoActivity.class).setup().get();
		// Waiting for "Mia Moss" means every field has been filled once this returns, so callers
		// can read any view.
		Backend.await(() -> text(p, R.id.musician_search).equals("Mia Moss"));
		return p;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the next started activity, or null if the click started none.
	 */
	static Intent tap(android.app.Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void threePagesShowTheProfileWithItsLinks() throws Exception {
		// nanoTime keeps the email unique, because the backend rejects an email that is already
		// taken.
		String email = "mia" + System.nanoTime() + "@example.com";
		ProfileBasicInfoActivity p = open(musician(email, true));
		assertEquals(email, text(p, R.id.musican_email));
		assertEquals("5550101", text(p, R.id.phone_no));
		assertEquals("mia.example", text(p, R.id.website_link));
		// Only the handle "mia.moss" was stored; the screen prefixes it with the facebook host.
		assertEquals("www.facebook.com/mia.moss", text(p, R.id.facebook_profile_icon_link));
		assertEquals("Vienna, Vienna 1010, Austria", text(p, R.id.primary_address));
		for (int v : new int[] { R.id.email_layout, R.id.phone_layout, R.id.website_link, R.id.facebook_profile_icon_link })
			assertEquals(View.VISIBLE, p.findViewById(v).getVisibility());
		// The mail intent arrives wrapped in the EXTRA_INTENT extra of the started intent, as a
		// chooser delivers it.
		Intent mail = tap(p, R.id.msg_icon).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:" + email, mail.getDataString());
		assertEquals("tel:5550101", tap(p, R.id.call_icon).getDataString());
		assertEquals("smsto:5550101", tap(p, R.id.sms_icon).getDataString());
		Intent form = tap(p, R.id.contect_form);
		assertEquals(ContactFromLiveActivity.class.getName(), form.getComponent().getClassName());
		assertEquals(email, form.getStringExtra("email"));

		ViewPager pager = (ViewPager) p.findViewById(R.id.pager);
		// Passing false switches pages without animation, so the header text is updated before it
		// is read.
		pager.setCurrentItem(1, false);
		assertEquals("Profile - Occupation", text(p, R.id.header_text));
		// Index 12 matches the stored primary_instrument "12"; genre index 7 matches genre_1
		// below.
		assertEquals(p.getResources().getStringArray(R.array.primary_instrument_arrays)[12], text(p, R.id.primary_instrument));
		assertEquals("Ten years of jazz", text(p, R.id.eCV));
		// A delta of 0 requires exactly the stored 3.5 reading skill.
		assertEquals(3.5f, ((RatingBar) p.findViewById(R.id.ratingBar)).getRating(), 0);
		pager.setCurrentItem(2, false);
		assertEquals("Profile - Genre/Payment", text(p, R.id.header_text));
		assertEquals(p.getResources().getStringArray(R.array.genre_arrays)[7], text(p, R.id.genre1));
		assertTrue(((CheckBox) p.findViewById(R.id.payment_chkbox)).isChecked());
		assertTrue(((CheckBox) p.findViewById(R.id.professionalchkbox2)).isChecked());
	}

	@Test
	public void visibilityZeroOrOneHidesTheContactDetails() throws Exception {
		ProfileBasicInfoActivity p = open(musician("hid" + System.nanoTime() + "@example.com", false));
		for (int v : new int[] { R.id.email_layout, R.id.phone_layout, R.id.website_link, R.id.facebook_profile_icon_link })
			assertEquals(View.GONE, p.findViewById(v).getVisibility());
	}

	/**
	 * Waits on the toast text because the add request completes asynchronously.
	 */
	static void addAndExpect(final ProfileBasicInfoActivity p, final String toast) {
		p.findViewById(R.id.add_contects).performClick();
		Backend.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void addToContactsOnceThenDuplicateOrSelfToasts() throws Exception {
		// Carl is the signed-in user who adds Mia; his id is used to query his contact list.
		String me = Backend.loggedIn("Carl");
		String other = musician("add" + System.nanoTime() + "@example.com", true);
		ProfileBasicInfoActivity p = open(other);
		addAndExpect(p, "Contact successfully added.");
		assertTrue(Backend.call("get_contacts.php", "user_id", me).getJSONArray("contacts").toString().contains("\"id\":\"" + other + "\""));
		// Adding the same pair again must be refused with the duplicate message.
		addAndExpect(p, "Duplicate combination of User Id and Other user Id already exists.");
		// Pointing the viewed profile at the signed-in user makes the next add a self-add.
		RuntimeEnvironment.getApplication().getSharedPreferences("musician", 0).edit().putString("user_details_id", me).commit();
		addAndExpect(Robolectric.buildActivity(ProfileBasicInfoActivity.class).setup().get(), "User Id and Other User Id same.");
	}
}
