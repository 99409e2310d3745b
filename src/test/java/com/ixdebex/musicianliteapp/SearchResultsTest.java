/*
 * Checks the results screen by storing a real search.php answer under "user_profiles" in the
 * "musician" preferences, building Search_ResultsActivity and reading rows from its list and grid
 * adapters. Two new accounts share a random surname tag, so their rows can be found among others
 * with the same instrument. A tap on Ben's grid cell must open his profile and record his id.
 */
package com.ixdebex.musicianliteapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchResultsTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/**
	 * Builds each row's view to compare its name; the AssertionError makes a missing row fail the
	 * test, which is how the Rita call checks her row.
	 */
	static int row(AdapterView<?> v, String name) {
		for (int i = 0; i < v.getAdapter().getCount(); i++)
			if (((TextView) v.getAdapter().getView(i, null, v).findViewById(R.id.name)).getText().toString().equals(name))
				return i;
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void listAndGridShowTheMatchesAndOpenTheTappedProfile() throws Exception {
		// The tag is nanoTime in base 36 with digits turned to x, so "1a2b" becomes "xaxb": unique
		// per run and made only of letters.
		String q = "" + 88, tag = Long.toString(System.nanoTime(), 36).replaceAll("\\d", "x");
		Backend.newAccount(tag + "a@example.com", "Rita", tag, q);
		String ben = Backend.newAccount(tag + "b@example.com", "Ben", tag, q);
		Backend.call("update_location.php", "user_id", ben, "lat", "48.2", "lon", "16.37", "full_address", "");
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("musician", 0);
		sp.edit().putString("user_profiles", Backend.call("search.php", "primary_instrument", q).toString()).commit();

		Search_ResultsActivity r = Robolectric.buildActivity(Search_ResultsActivity.class).setup().get();
		AdapterView<?> list = (AdapterView<?>) r.findViewById(R.id.listview1), grid = (AdapterView<?>) r.findViewById(R.id.gridview1);
		row(list, "Rita " + tag);
		View benRow = list.getAdapter().getView(row(list, "Ben " + tag), null, list);
		assertEquals("Vienna, Vienna 1010, Austria", ((TextView) benRow.findViewById(R.id.address)).getText().toString());
		// The instrument text is entry 88 of primary_instrument_arrays, the value q sent for both
		// accounts.
		assertEquals(r.getResources().getStringArray(R.array.primary_instrument_arrays)[88],
				((TextView) benRow.findViewById(R.id.primary_instrment)).getText().toString());

		r.findViewById(R.id.gridview).performClick();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, grid.getVisibility());
		int b = row(grid, "Ben " + tag);
		grid.performItemClick(grid.getAdapter().getView(b, null, grid), b, 0);
		Intent next = shadowOf(r).getNextStartedActivity();
		assertEquals(ProfileBasicInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(ben, sp.getString("user_details_id", ""));

		r.findViewById(R.id.listView).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, grid.getVisibility());
	}
}
