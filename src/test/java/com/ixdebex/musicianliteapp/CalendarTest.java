package com.ixdebex.musicianliteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdebex.musicianliteapp.utility.UserPrefs;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** Jobs 21-25: the profile calendar and its locations, My Calendar, the secondary location, my locations. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

	/**
	 * HOME is the account's own address, set in seed; PARIS is the place seeded for the 10am
	 * location hour.
	 */
	static final String HOME = "Alexanderplatz 1, Berlin", PARIS = "Rue de Rivoli 1, Paris";
	/**
	 * The toast text that marks a finished calendar save.
	 */
	static final String SAVED = "Calendar has been successfully updated";
	/**
	 * Expected rows of a locations list for day 1: the plain hours 8am and 9am shown off at HOME,
	 * 10am on in Paris, and 11am, seeded with no place, on at HOME.
	 */
	static final List<String> PLACES = Arrays.asList("8am off " + HOME, "9am off " + HOME, "10am on " + PARIS,
			"11am on " + HOME);

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	// UserPrefs keeps its SharedPreferences in a static field, which would outlive the previous test's application.
	@Before
	public void freshUserPrefs() throws Exception {
		Field f = UserPrefs.class.getDeclaredField("settings");
		f.setAccessible(true);
		f.set(null, null);
	}

	private static SharedPreferences sp() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("musician", Context.MODE_PRIVATE);
	}

	/** "yyyy-MM-dd" of day n of this month. */
	private static String day(int n) {
		// day(1) gives the first of the current month; the tests pass n only up to the month's
		// last day.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, n);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/**
	 * A calendar account at HOME whose day 1 has 8am and 9am, and location hours 10am in Paris and 11am with no
	 * place, posted in the form MyCalendarActivity sends.
	 */
	private static void seed(String id) throws Exception {
		// Turns the calendar option on and sets the home place, so the seeded hours have an
		// address to fall back to.
		Backend.call("update_profile.php", "user_id", id, "experience", "5", "have_calendar", "1");
		Backend.call("update_location.php", "user_id", id, "lat", "52.52", "lon", "13.405", "full_address", HOME);
		// Hours, coordinates and addresses are bracketed list strings, with null where an hour has
		// no place, matched by position: 10am goes with 48.8566, 2.3522 and PARIS, 11am with
		// nulls.
		JSONObject d = new JSONObject().put("date", day(1)).put("hours", "[8am, 9am]").put("hoursloc", "[10am, 11am]")
				.put("latitude", "[48.8566, null]").put("longitude", "[2.3522, null]")
				.put("addr", "['" + PARIS + "', 'null']");
		// The update must answer error_code S20900; any other code fails the seed before the test
		// itself starts.
		assertEquals("S20900", Backend.call("update_calendar.php", "user_id", id, "calendar",
				new JSONArray().put(d).toString()).getString("error_code"));
	}

	/**
	 * Takes the intent the activity last started, checks its target class and builds that activity
	 * from the same intent, so its extras carry over.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	private static MyCalendarActivity myCalendar() {
		// have_calendar "1" keeps MyCalendarActivity from showing the not-activated dialog that
		// myCalendarWithoutTheCalendarOptionCloses checks.
		sp().edit().putString("have_calendar", "1").commit();
		MyCalendarActivity a = Robolectric.buildActivity(MyCalendarActivity.class).setup().get();
		// Any toast is taken as the sign that the activity's first fetch has answered.
		Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
		return a;
	}

	private static ProfileCalendarActivity profileCalendar(String other) {
		// The profile screens read whose profile to show from user_details_id.
		sp().edit().putString("user_details_id", other).commit();
		ProfileBasicInfoActivity p = Robolectric.buildActivity(ProfileBasicInfoActivity.class).setup().get();
		// user_have_calendar becomes "1" once the other account's profile has been fetched, and
		// only then is the calendar button clicked.
		Backend.await(() -> "1".equals(sp().getString("user_have_calendar", "")));
		p.findViewById(R.id.profile_calender).performClick();
		ProfileCalendarActivity c = next(p, ProfileCalendarActivity.class);
		Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
		return c;
	}

	/** Taps day n of the month shown. */
	private static void tap(Activity a, int n) {
		// Fails the test when no cell of the shown month carries n; idle then runs the work the
		// click posted.
		assertTrue(tapIn(a.findViewById(R.id.calendar_view), String.valueOf(n)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean tapIn(View v, String n) {
		if (v instanceof CalendarCellView) {
			CalendarCellView c = (CalendarCellView) v;
			// Cells of neighbouring months show the same numbers, so only current-month cells
			// count; && clicks only the matching cell.
			return c.isCurrentMonth() && n.contentEquals(c.getDayOfMonthTextView().getText()) && c.performClick();
		}
		// Depth-first search through the view tree that stops at the first cell clicked.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (tapIn(((ViewGroup) v).getChildAt(i), n))
				return true;
		return false;
	}

	/** The hours whose toggles show on in a grid's visible rows. */
	private static List<String> on(Activity a, int grid) {
		// Idles first so the grid has laid out its rows; only rows with a child view are read.
		shadowOf(Looper.getMainLooper()).idle();
		GridView g = a.findViewById(grid);
		List<String> on = new ArrayList<String>();
		for (int i = 0; i < g.getChildCount(); i++)
			if (((CompoundButton) g.getChildAt(i).findViewById(R.id.tbStatus)).isChecked())
				on.add(((TextView) g.getChildAt(i).findViewById(R.id.tvLabel)).getText().toString());
		return on;
	}

	private static void toggle(Activity a, int grid, int position) {
		((GridView) a.findViewById(grid)).getChildAt(position).findViewById(R.id.tbStatus).performClick();
	}

	/** The first four rows of a locations list, once get_default_location.php has answered. */
	private static List<String> rows(Activity a) {
		final ListView lv = a.findViewById(R.id.listview1);
		Backend.await(() -> lv.getAdapter() != null);
		List<String> rows = new ArrayList<String>();
		// Each row is built through getView with no view to reuse; the place text in #0055BD
		// counts as on, any other colour as off.
		for (int i = 0; i < 4; i++) {
			View r = lv.getAdapter().getView(i, null, lv);
			TextView place = r.findViewById(R.id.tvLocation);
			rows.add(((TextView) r.findViewById(R.id.tvName)).getText() + " "
					+ (place.getCurrentTextColor() == Color.parseColor("#0055BD") ? "on " : "off ") + place.getText());
		}
		return rows;
	}

	/** The hours on for a date in get_calendar.php's answer, each with its place when it has one. */
	private static List<String> stored(String id, String key, String date) throws Exception {
		// key is "calendar" for plain hours or "calendar_loc" for location hours; only hours with
		// status 1 are listed, as "time lat addr" when they carry an address.
		JSONArray days = Backend.call("get_calendar.php", "user_id", id).getJSONArray(key);
		List<String> on = new ArrayList<String>();
		for (int i = 0; i < days.length(); i++) {
			if (!date.equals(days.getJSONObject(i).getString("appt_date")))
				continue;
			JSONArray hours = days.getJSONObject(i).getJSONObject("hours").getJSONArray("hours");
			for (int h = 0; h < hours.length(); h++) {
				JSONObject o = hours.getJSONObject(h);
				if (o.getInt("status") == 1)
					on.add(o.getString("time") + (o.has("addr") ? " " + o.getString("lat") + " " + o.getString("addr") : ""));
			}
		}
		return on;
	}

	@Test
	public void profileCalendarShowsThePickedDatesHours() throws Exception {
		String other = Backend.newAccount("cara" + System.nanoTime() + "@example.com", "Cara", "Cello", "4");
		seed(other);
		Backend.loggedIn("Viewer");
		ProfileCalendarActivity c = profileCalendar(other);
		tap(c, 2);
		// Day 2 was never seeded, so nothing is on.
		assertEquals(Collections.emptyList(), on(c, R.id.gridView1));
		tap(c, 1);
		assertEquals(Arrays.asList("8am", "9am"), on(c, R.id.gridView1));
		assertEquals(Arrays.asList("10am", "11am"), on(c, R.id.gridView2));
		// After All Day all 12 location toggles are on, while the plain grid keeps its two hours.
		toggle(c, R.id.gridView2, 0); // All Day in the location grid
		assertEquals(Arrays.asList("8am", "9am"), on(c, R.id.gridView1));
		assertEquals(12, on(c, R.id.gridView2).size());
	}

	@Test
	public void profileLocationsListTheDatesPlaces() throws Exception {
		String other = Backend.newAccount("lou" + System.nanoTime() + "@example.com", "Lou", "Lute", "5");
		seed(other);
		Backend.loggedIn("Viewer");
		ProfileCalendarActivity c = profileCalendar(other);
		tap(c, 1);
		c.findViewById(R.id.view_location).performClick();
		assertEquals(PLACES, rows(next(c, ProfileLocationsActivity.class)));
	}

	@Test
	public void myCalendarSavesTheToggledHoursOfADate() throws Exception {
		String id = Backend.loggedIn("Mia");
		seed(id);
		// A location hour with no place is saved with these prefs' lat and address, as the
		// expected "11am 52.5 Home St 2, Berlin" shows.
		sp().edit().putString("lat", "52.5").putString("lon", "13.4").putString("full_address", "Home St 2, Berlin").commit();
		MyCalendarActivity a = myCalendar();
		tap(a, 2);
		assertEquals(Collections.emptyList(), on(a, R.id.gridView1));
		tap(a, 1);
		assertEquals(Arrays.asList("8am", "9am"), on(a, R.id.gridView1));
		assertEquals(Arrays.asList("10am", "11am"), on(a, R.id.gridView2));
		// Position 0 is All Day, so positions 1 to 4 are 8am to 11am: this turns 8am off and 11am
		// on, and position 5 in the location grid turns 12pm on.
		toggle(a, R.id.gridView1, 1);
		toggle(a, R.id.gridView1, 4);
		toggle(a, R.id.gridView2, 5);
		a.findViewById(R.id.save).performClick();
		Backend.await(() -> SAVED.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("9am", "11am"), stored(id, "calendar", day(1)));
		assertEquals(Arrays.asList("10am 48.8566 " + PARIS, "11am 52.5 Home St 2, Berlin", "12pm 52.5 Home St 2, Berlin"),
				stored(id, "calendar_loc", day(1)));
		a = myCalendar(); // opens again on the date picked last
		assertEquals(Arrays.asList("9am", "11am"), on(a, R.id.gridView1));
		assertEquals(Arrays.asList("10am", "11am", "12pm"), on(a, R.id.gridView2));
	}

	private static String picked(Activity a) {
		return new SimpleDateFormat("yyyy-MM-dd").format(((CalendarPickerView) a.findViewById(R.id.calendar_view)).getSelectedDate());
	}

	@Test
	public void calendarsPickedOverAYearAgoOpenOnToday() throws Exception {
		String id = Backend.loggedIn("Ola");
		seed(id);
		Calendar old = Calendar.getInstance();
		// Thirteen months back, stored in selected_date as milliseconds, is over a year before
		// today.
		old.add(Calendar.MONTH, -13);
		sp().edit().putString("selected_date",
				String.valueOf(UserPrefs.getMillisecondFromDate(new SimpleDateFormat("yyyy-MM-dd").format(old.getTime())))).commit();
		String today = day(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		MyCalendarActivity a = myCalendar();
		// My Calendar, its locations screen, the profile calendar and the profile locations screen
		// all have to open on today.
		assertEquals(today, picked(a));
		a.findViewById(R.id.View_location).performClick();
		next(a, View_LocationActivity.class);
		ProfileCalendarActivity c = profileCalendar(id);
		assertEquals(today, picked(c));
		c.findViewById(R.id.view_location).performClick();
		assertEquals(today, picked(next(c, ProfileLocationsActivity.class)));
	}

	@Test
	public void myCalendarWithoutTheCalendarOptionCloses() throws Exception {
		Backend.loggedIn("Ned");
		sp().edit().putString("have_calendar", "0").commit();
		MyCalendarActivity a = Robolectric.buildActivity(MyCalendarActivity.class).setup().get();
		Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
		AlertDialog d = (AlertDialog) ShadowDialog.getShownDialogs().get(0); // before the fetch's progress dialog
		assertEquals("You have not activated calendar option from my profile. Please set the option to yes.",
				shadowOf(d).getMessage());
		// The positive button has to finish the activity.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Backend.await(a::isFinishing);
	}

	private static void markMonth(MyCalendarActivity a, int choice) {
		// Opens the month settings dialog, picks the option with the given id unless choice is 0
		// (which keeps the dialog's preset), saves it, confirms the next dialog and saves the
		// calendar.
		a.findViewById(R.id.setting).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		if (choice != 0)
			d.findViewById(choice).performClick();
		d.findViewById(R.id.saveprofile).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.saveprofile_button).performClick();
		a.findViewById(R.id.save).performClick();
		Backend.await(() -> SAVED.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void settingIconMarksTheWholeMonth() throws Exception {
		String id = Backend.loggedIn("Max");
		new UserPrefs(RuntimeEnvironment.getApplication()).saveAvailableOption(true); // chosen in an earlier visit
		MyCalendarActivity a = myCalendar();
		a.findViewById(R.id.setting).performClick();
		// The option saved by saveAvailableOption is preset in the dialog.
		assertTrue(((CompoundButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_all_time)).isChecked());
		ShadowDialog.getLatestDialog().dismiss();
		markMonth(a, 0);
		assertEquals(12, on(a, R.id.gridView1).size());
		int days = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int n = 1; n <= days; n++)
			assertEquals(day(n), 17, stored(id, "calendar", day(n)).size());
		markMonth(a, R.id.rb_no_time);
		assertEquals(Collections.emptyList(), on(a, R.id.gridView1));
		for (int n = 1; n <= days; n++)
			assertEquals(day(n), Collections.emptyList(), stored(id, "calendar", day(n)));
	}

	@Test
	public void secondaryLocationKeepsTheTappedPlace() throws Exception {
		Backend.loggedIn("Sam");
		// The permission and a fresh GPS fix let the secondary location screen find the device at
		// the Berlin coordinates.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(52.52);
		here.setLongitude(13.405);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		MyCalendarActivity a = myCalendar();
		a.findViewById(R.id.secondary_location).performClick();
		Secondry_LocationActivity s = next(a, Secondry_LocationActivity.class);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // a task that throws fails the tap, as it ends the app
		s.findViewById(R.id.save_location).performClick(); // before any place is tapped
		// With no place tapped, saving must leave the screen open.
		assertFalse(s.isFinishing());
		View map = s.getFragmentManager().findFragmentById(R.id.map).getView();
		// A down and an up at the map's centre make one tap on the map.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			map.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
					map.getWidth() / 2f, map.getHeight() / 2f, 0));
		s.findViewById(R.id.save_location).performClick();
		Backend.await(s::isFinishing);
		// The place tapped is expected in the search_ prefs, with coordinates and full address.
		assertEquals("52.52", sp().getString("search_lat", ""));
		assertEquals("13.405", sp().getString("search_lon", ""));
		assertEquals("Berlin, Berlin 10178, Germany", sp().getString("search_full_address", ""));
	}

	@Test
	public void viewLocationsListTheDatesPlaces() throws Exception {
		seed(Backend.loggedIn("Vic"));
		MyCalendarActivity a = myCalendar();
		tap(a, 1);
		a.findViewById(R.id.View_location).performClick();
		// My Calendar's locations screen has to list day 1 the same way as the profile's.
		assertEquals(PLACES, rows(next(a, View_LocationActivity.class)));
	}
}
