/*
 * Checks UserPrefs on the Robolectric application: hour lists stored per date key and owner id, as
 * plain hours or as location hours that also carry latitude, longitude and address. Reads match
 * only the same date and owner. The getAll lists give on hours only while the update flag (the
 * setters' third argument) is 1. getEditorLength lists the dates of both kinds, and date strings
 * convert to local midnights and back.
 */
package com.ixdebex.musicianliteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdebex.musicianliteapp.modal.Item;
import com.ixdebex.musicianliteapp.utility.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/** The per-date calendar store the calendar screens share. */
@RunWith(RobolectricTestRunner.class)
public class UserPrefsTest {

	static final long DAY1 = 1743292800000L, DAY2 = 1743379200000L;
	UserPrefs prefs;

	// UserPrefs keeps its SharedPreferences in a static field, which would outlive the previous test's application.
	@Before
	public void freshUserPrefs() throws Exception {
		// The name must match UserPrefs' private static field; renaming it there makes this setup
		// throw NoSuchFieldException.
		Field f = UserPrefs.class.getDeclaredField("settings");
		f.setAccessible(true);
		f.set(null, null);
		prefs = new UserPrefs(RuntimeEnvironment.getApplication());
	}

	/** 8am..11am on or off; an on location hour at 10am is in Paris, the others have no place. */
	private static ArrayList<Item> hours(int... on) {
		ArrayList<Item> l = new ArrayList<Item>();
		String[] t = { "8am", "9am", "10am", "11am" };
		// Fewer than four values give fewer items, so hours(1) is just 8am on.
		for (int i = 0; i < on.length; i++)
			l.add(i == 2 && on[i] == 1 ? new Item(t[i], 1, "48.8566", "2.3522", "Paris") : new Item(t[i], on[i]));
		return l;
	}

	private static String show(List<Item> items) {
		StringBuilder sb = new StringBuilder();
		// A null latitude adds nothing, so plain items print as "8am=1;"; location items read back
		// print " /" when they had no place, so the store gives empty strings, not null.
		for (Item i : items)
			sb.append(i.getTitle()).append('=').append(i.getValue()).append(i.getLat() == null ? "" : " " + i.getLat() + "/" + i.getAddr()).append(';');
		return sb.toString();
	}

	@Test
	public void hoursAreStoredPerDateForTheirOwner() {
		prefs.setAvailableForDate(DAY1, hours(1, 0, 1, 0), 0, 7);
		prefs.setAvailableForDateLocation(DAY1, hours(0, 0, 1, 1), 0, 7);
		assertEquals("8am=1;9am=0;10am=1;11am=0;", show(prefs.getAvailableForDate(DAY1, 7)));
		assertEquals("8am=0 /;9am=0 /;10am=1 48.8566/Paris;11am=1 /;", show(prefs.getAvailableForDateLocation(DAY1, 7)));
		assertTrue(prefs.getAvailableForDate(DAY2, 7).isEmpty());
		assertTrue(prefs.getAvailableForDateLocation(DAY2, 7).isEmpty());
		// Owner 8 sees nothing on DAY1, so lists are keyed by owner too.
		assertTrue(prefs.getAvailableForDate(DAY1, 8).isEmpty());
		assertTrue(prefs.getAvailableForDateLocation(DAY1, 8).isEmpty());
	}

	@Test
	public void editorLengthFindsTheDatesOfBothKinds() {
		prefs.setAvailableForDate(DAY1, hours(1), 1, 7);
		prefs.setAvailableForDateLocation(DAY2, hours(1), 1, 7);
		prefs.saveUserId("7");
		prefs.saveAvailableOption(true);
		// The saved user id and available option share the store but are not counted as dates; the
		// order of dates is not relied on, hence the sort.
		List<Long> dates = prefs.getEditorLength();
		Collections.sort(dates);
		assertEquals(Arrays.asList(DAY1, DAY2), dates);
	}

	@Test
	public void onlyUpdatedDatesGiveTheirOnHours() {
		prefs.setAvailableForDate(DAY1, hours(1, 0, 1, 0), 0, 7);
		prefs.setAvailableForDateLocation(DAY1, hours(0, 0, 1, 1), 0, 7);
		// Flag 0 hides the on hours from these lists.
		assertEquals("[]", prefs.getAllAvailableHours(DAY1, 7).toString());
		assertEquals("[]", prefs.getAllAvailableHoursForLocation(DAY1, 7).toString());
		assertEquals("[]", prefs.getAllAvailableLatitudeForLocation(DAY1, 7).toString());
		assertEquals("[]", prefs.getAllAvailableLongitudeForLocation(DAY1, 7).toString());
		assertEquals("[]", prefs.getAllAvailableAddressForLocation(DAY1, 7).toString());
		prefs.setAvailableForDate(DAY1, hours(1, 0, 1, 0), 1, 7);
		prefs.setAvailableForDateLocation(DAY1, hours(0, 0, 1, 1), 1, 7);
		assertEquals("[8am, 10am]", prefs.getAllAvailableHours(DAY1, 7).toString());
		assertEquals("[]", prefs.getAllAvailableHours(DAY1, 8).toString());
		assertEquals("[10am, 11am]", prefs.getAllAvailableHoursForLocation(DAY1, 7).toString());
		// Lists run parallel to the on location hours: 11am has no place, so its latitude,
		// longitude and address are empty, the address quoted like the others.
		assertEquals("[48.8566, ]", prefs.getAllAvailableLatitudeForLocation(DAY1, 7).toString());
		assertEquals("[2.3522, ]", prefs.getAllAvailableLongitudeForLocation(DAY1, 7).toString());
		assertEquals("['Paris', '']", prefs.getAllAvailableAddressForLocation(DAY1, 7).toString());
		// a saved calendar marks its dates done
		prefs.setUpdateStatus(DAY1, 0);
		prefs.setLocationUpdateStatus(DAY1, 0);
		assertEquals("[]", prefs.getAllAvailableHours(DAY1, 7).toString());
		assertEquals("[]", prefs.getAllAvailableHoursForLocation(DAY1, 7).toString());
	}

	@Test
	public void dateKeysAreLocalMidnightsBothWays() {
		TimeZone zone = TimeZone.getDefault();
		try {
			// The default zone is switched to one with summer time and restored in finally, so
			// other tests keep theirs; c.clear() makes the expected value a local midnight.
			TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(2025, Calendar.MARCH, 30);
			assertEquals(c.getTimeInMillis(), UserPrefs.getMillisecondFromDate("2025-03-30"));
			for (String d : new String[] { "2025-03-30", "2025-03-31", "2024-12-31" })
				assertEquals(d, UserPrefs.getDateFromMilliseconds(UserPrefs.getMillisecondFromDate(d)));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
