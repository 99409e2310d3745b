/*
 * Drives the musician search form under Robolectric against the backend, using three accounts made
 * once per class that differ in payment, union rate, city and free day. Each test opens a fresh
 * form with the instrument chosen, sets criteria through the real widgets, the date dialog and the
 * location screen, then taps search. search() returns the ids the form saved in the "musician"
 * preferences, or null when an alert shows instead. The checks use contains, so other matching
 * accounts in the backend don't break them.
 */
package com.ixdebex.musicianliteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	/**
	 * P and G are spinner positions sent as the accounts' primary instrument and genre_1 and also
	 * picked on the form, so profiles and criteria match only while both keep these positions;
	 * KM25 is a radius spinner position.
	 */
	static final int P = 57, G = 33, KM25 = 3;
	/**
	 * Latitude then longitude, used for the accounts' update_location and as the device fix when
	 * picking a search location.
	 */
	static final double[] NASHVILLE = { 36.1627, -86.7816 }, NEW_ORLEANS = { 29.9511, -90.0715 };
	// A: paid, union, Nashville, free 2031-03-07; B: plays without payment, New Orleans; C: paid, not union, Nashville, free 2031-03-08
	static String a, b, c;

	@BeforeClass
	public static void musicians() throws Exception {
		Backend.start();
		a = musician("1", "1", NASHVILLE, "2031-03-07");
		b = musician("0", "0", NEW_ORLEANS, null);
		c = musician("1", "0", NASHVILLE, "2031-03-08");
	}

	static String musician(String paid, String union, double[] at, String day) throws Exception {
		// The nanoTime makes each call register a new account, even if the backend kept ones from
		// earlier runs.
		String id = Backend.newAccount("s" + System.nanoTime() + "@example.com", "Sam", "Seeker", "" + P);
		Backend.call("update_profile.php", "user_id", id, "primary_instrument", "" + P, "experience", "x", "genre_1",
				"" + G, "rehearsal_without_payment", paid, "union_rated_tariff", union, "smaller_payments", "0");
		Backend.call("update_location.php", "user_id", id, "lat", "" + at[0], "lon", "" + at[1], "full_address", "");
		// b gets no calendar, so any date search leaves it out.
		if (day != null)
			Backend.call("update_calendar.php", "user_id", id, "calendar", "[{\"date\":\"" + day
					+ "\",\"hours\":\"[8am]\",\"hoursloc\":\"[]\",\"latitude\":\"[]\",\"longitude\":\"[]\",\"addr\":\"[]\"}]");
		return id;
	}

	ActivityController<SearchActivity> form;
	SearchActivity s;

	@Before
	public void open() {
		// The picked place lives in these statics, which outlive a test in one JVM; resetting them
		// stops an earlier test's location reaching this form.
		Search_By_LocationActivtiy.full_address = "";
		Search_By_LocationActivtiy.search_lat = Search_By_LocationActivtiy.search_lon = "0.0";
		form = Robolectric.buildActivity(SearchActivity.class).setup();
		s = form.get();
		// Search refuses to run without a primary instrument, as the last test shows.
		select(R.id.spinner1, P);
	}

	void select(int spinner, int position) {
		((Spinner) s.findViewById(spinner)).setSelection(position);
	}

	void click(int id) {
		s.findViewById(id).performClick();
	}

	String text(int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	/**
	 * The month is zero-based, as DatePickerDialog.updateDate takes it, so month 2 shows as "Mar".
	 */
	void pickDate(int year, int month, int day) {
		final Dialog old = ShadowDialog.getLatestDialog();
		click(R.id.date);
		Backend.await(() -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the date-set work queued on the main looper before the caller reads the label or
		// preferences.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Search location screen: the map opens on the device's fix; a tap at its centre, then save. */
	void pickLocation(double[] at) {
		click(R.id.search_by_location);
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(Search_By_LocationActivtiy.class.getName(), i.getComponent().getClassName());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(at[0]);
		fix.setLongitude(at[1]);
		shadowOf((LocationManager) s.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		final Search_By_LocationActivtiy m = Robolectric.buildActivity(Search_By_LocationActivtiy.class, i).setup().get();
		View map = m.getFragmentManager().findFragmentById(R.id.map).getView();
		// An ACTION_UP at the map view's centre serves as the tap; the map opened on the fix, so
		// that point is the given coordinates.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
		m.findViewById(R.id.save_location).performClick();
		Backend.await(m::isFinishing);
		form.pause().resume();
	}

	/** Taps search; answers the ids found, or null when the no-match dialog shows. */
	List<String> search() throws Exception {
		// Dismissing first means the isShowing check can only see a dialog raised by this tap.
		s.alertDialog.dismiss();
		click(R.id.search);
		Backend.await(() -> s.alertDialog.isShowing() || shadowOf(s).peekNextStartedActivity() != null);
		if (s.alertDialog.isShowing())
			return null;
		assertEquals(Search_ResultsActivity.class.getName(),
				shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		// Ids are read from the JSON the form saved under "user_profiles", a "profile" array of
		// objects with an "id" each.
		JSONArray found = new JSONObject(s.getSharedPreferences("musician", 0).getString("user_profiles", ""))
				.getJSONArray("profile");
		List<String> ids = new ArrayList<String>();
		for (int k = 0; k < found.length(); k++)
			ids.add(found.getJSONObject(k).getString("id"));
		return ids;
	}

	@Test
	public void searchWithEveryCriterionOpensTheResults() throws Exception {
		click(R.id.Genrechkbox1);
		select(R.id.genre1, G);
		click(R.id.paymentchkbox2);
		assertEquals(View.VISIBLE, s.findViewById(R.id.union_traffs).getVisibility());
		click(R.id.eprofessionalchkbox);
		pickDate(2031, 2, 7);
		assertEquals("7-Mar-2031", text(R.id.date));
		pickLocation(NASHVILLE);
		assertEquals("Nashville, Tennessee 37201, United States", text(R.id.search_by_location));
		select(R.id.spinner5, KM25);
		List<String> ids = search();
		assertTrue(ids.contains(a));
		// b is in NEW_ORLEANS with no free day and c is not union rated, so only a passes.
		assertFalse(ids.contains(b) || ids.contains(c));
	}

	@Test
	public void paymentChoiceFiltersAsSent() throws Exception {
		click(R.id.paymentchkbox2);
		List<String> ids = search();
		assertTrue(ids.contains(a) && ids.contains(c) && !ids.contains(b));
		click(R.id.withoutpaymentchkbox2);
		ids = search();
		assertTrue(ids.contains(b) && !ids.contains(a) && !ids.contains(c));
		click(R.id.paymentchkbox2);
		// Back on paid, the union box then drops c, which is paid but not union rated.
		click(R.id.eprofessionalchkbox);
		ids = search();
		assertTrue(ids.contains(a) && !ids.contains(c));
	}

	@Test
	public void dateAndRadiusFilterAsSent() throws Exception {
		pickDate(2031, 2, 7);
		// The stored date pads the month but not the day, unlike the day-month-year label.
		assertEquals("2031-03-7", s.getSharedPreferences("musician", 0).getString("search_date", ""));
		List<String> ids = search();
		assertTrue(ids.contains(a) && !ids.contains(b) && !ids.contains(c));
		click(R.id.cleardate);
		pickLocation(NEW_ORLEANS);
		select(R.id.spinner5, KM25);
		ids = search();
		assertTrue(ids.contains(b) && !ids.contains(a));
		click(R.id.clear_search_location);
		assertEquals("", text(R.id.search_by_location));
		ids = search();
		assertTrue(ids.contains(a) && ids.contains(b) && ids.contains(c));
	}

	@Test
	public void noMatchShowsTheDialogAndClearResetsTheForm() throws Exception {
		pickDate(2093, 10, 4);
		pickLocation(NASHVILLE);
		assertEquals(null, search());
		assertEquals("Unable to find any matching data.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		click(R.id.clear_search);
		assertEquals(0, ((Spinner) s.findViewById(R.id.spinner1)).getSelectedItemPosition());
		assertEquals("", text(R.id.date) + text(R.id.search_by_location));
		// The default "x" proves the key is kept with an empty value rather than removed.
		assertEquals("", s.getSharedPreferences("musician", 0).getString("search_date", "x"));
		form.pause().resume();
		assertEquals("", text(R.id.search_by_location));
		assertEquals("", s.lat + s.lon);
		assertEquals(null, search()); // no primary instrument chosen now
		assertEquals("Please select your primary instrument of your choice.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
