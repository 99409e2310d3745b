/*
 * Tests the contacts list: its rows, opening a contact's profile, deleting a contact, the three
 * sort buttons, and the toasts for a contact already removed and for an empty list. Contacts are
 * real accounts linked through add_contact.php to the logged-in user held in me. open() waits
 * until the list has an adapter or a toast has shown. rows() joins the first word of each row's
 * name, giving the visible order.
 */
package com.ixdebex.musicianliteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyContactsActivityTest {

	/**
	 * Id of the logged-in user. Each test sets it before contact() links new accounts to it.
	 */
	private String me;

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	private String contact(String first, String instrument) throws Exception {
		String id = Backend.newAccount(first.toLowerCase() + System.nanoTime() + "@example.com", first, "Player", instrument);
		Backend.call("add_contact.php", "user_id", me, "other_user_id", id);
		return id;
	}

	private static ListView list(MyContactsActivity a) {
		return (ListView) a.findViewById(R.id.listview1);
	}

	private static MyContactsActivity open() {
		final MyContactsActivity a = Robolectric.buildActivity(MyContactsActivity.class).setup().get();
		// An empty contact list produces a toast and no adapter, so waiting on the adapter alone
		// would never end in that case.
		Backend.await(() -> list(a).getAdapter() != null || ShadowToast.shownToastCount() > 0);
		return a;
	}

	/** The shown rows' first names, top to bottom. */
	private static String rows(MyContactsActivity a) {
		ListView lv = list(a);
		// Populating builds the list's row views so that getChildAt can read them.
		shadowOf(lv).populateItems();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < lv.getChildCount(); i++) {
			// Keeps only the text before the first space, so a name shown with first and last name
			// yields just the first name.
			s.append(((TextView) lv.getChildAt(i).findViewById(R.id.name)).getText().toString().split(" ")[0]).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void listsContactsOpensOneAndDeletesOne() throws Exception {
		me = Backend.loggedIn("Carl");
		String ann = contact("Ann", "3");
		String ben = contact("Ben", "1");
		MyContactsActivity a = open();
		// The default order matches the instrument sort, so Ben (instrument 1) comes before Ann
		// (instrument 3); his instrument 1 shows as Accordion player.
		assertEquals("Ben Ann", rows(a));
		assertEquals("Accordion player", ((TextView) list(a).getChildAt(0).findViewById(R.id.primary)).getText().toString());

		shadowOf(list(a)).performItemClick(0);
		assertEquals(ProfileBasicInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Opening a row stores that contact's id under user_details_id, which the profile screen
		// reads.
		assertEquals(ben, a.getSharedPreferences("musician", Context.MODE_PRIVATE).getString("user_details_id", ""));

		list(a).getChildAt(0).findViewById(R.id.delete_contect).performClick();
		Backend.await(() -> "Contact has been successfully deleted.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Ann", rows(a));
		JSONArray left = Backend.call("get_contacts.php", "user_id", me).getJSONArray("contacts");
		assertEquals(1, left.length());
		assertEquals(ann, left.getJSONObject(0).getString("id"));
	}

	@Test
	public void sortsByNameNewestAndInstrument() throws Exception {
		me = Backend.loggedIn("Sam");
		contact("Cara", "2");
		Thread.sleep(1000); // "created" has whole seconds
		contact("Abe", "9");
		Thread.sleep(1000);
		contact("Bob", "1");
		MyContactsActivity a = open();
		// Default and instrument order follow the instrument number (Bob 1, Cara 2, Abe 9). Name
		// order is alphabetical. Newest order reverses the creation order Cara, Abe, Bob.
		assertEquals("Bob Cara Abe", rows(a));
		a.findViewById(R.id.sort_by_name).performClick();
		assertEquals("Abe Bob Cara", rows(a));
		a.findViewById(R.id.sort_by_newest).performClick();
		assertEquals("Bob Abe Cara", rows(a));
		a.findViewById(R.id.sort_by_instrument).performClick();
		assertEquals("Bob Cara Abe", rows(a));
	}

	@Test
	public void deletingAContactGoneMeanwhileKeepsTheRowAndNoContactsShowsToast() throws Exception {
		me = Backend.loggedIn("Gus");
		String dan = contact("Dan", "4");
		MyContactsActivity a = open();
		// The contact is removed on the server without the list knowing, so the row's delete
		// button sends an id the server no longer has.
		Backend.call("delete_contact.php", "user_id", me, "contact_id", dan);
		list(a).getChildAt(0).findViewById(R.id.delete_contect).performClick();
		Backend.await(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("Contact Id not found.", ShadowToast.getTextOfLatestToast());
		// A failed delete leaves the row in place.
		assertEquals("Dan", rows(a));

		ShadowToast.reset();
		MyContactsActivity b = open();
		assertEquals("You have no Contacts.", ShadowToast.getTextOfLatestToast());
		// With no contacts the list gets no adapter at all.
		assertNull(list(b).getAdapter());
	}
}
