/*
 * Robolectric tests of picking a primary location. The device's last known GPS fix is placed near
 * Berlin, and the user either taps the map or saves without tapping. The tests then check the
 * success dialog and the address, latitude and longitude stored in the "musician" preferences. The
 * tap test also checks what the profile page and the backend's profile.php show afterwards. Every
 * test shares save() as its final step: save() clicks save, dismisses the dialog and waits for the
 * screen to finish before it reads the preferences.
 */
package com.ixdebex.musicianliteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixdebex.musicianliteapp.fragments.Fragment_My_Profile_2;
import com.ixdebex.musicianliteapp.fragments.Fragment_Primary_Location;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PrimaryLocationTest {

	/**
	 * Expected address for the device's default position; both tests compare the saved
	 * full_address against it.
	 */
	private static final String BERLIN = "Berlin, Berlin 10178, Germany";
	private String id;

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/** The user's phone knows where it is (near Berlin). */
	@Before
	public void device() throws Exception {
		// The returned id is kept for the closing profile.php query in the tap test.
		id = Backend.loggedIn("Lars");
		// The field is static, so it outlives a test; emptying it stops an address from an earlier
		// test from satisfying the checks.
		Fragment_My_Profile_2.formatted_address = "";
		deviceAt(52.51, 13.39);
	}

	/**
	 * Only the GPS provider gets a last known location, and a later call replaces it, as the
	 * Buenos Aires step does.
	 */
	private static void deviceAt(double lat, double lon) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lon);
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	private static String save(Activity map) {
		map.findViewById(R.id.save_location).performClick();
		// The dialog is read only after settling, so the latest AlertDialog is the one the save
		// produced.
		MyProfileActivityTest.settle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your location information has been successfully updated.", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Pressing OK is expected to finish the map screen; preferences are read only once it is
		// finishing.
		Backend.await(map::isFinishing);
		// A missing key yields "", so a save that stored nothing fails the address comparison
		// instead of throwing.
		return map.getSharedPreferences("musician", Context.MODE_PRIVATE).getString("full_address", "");
	}

	@Test
	public void mapTapIsGeocodedSavedAndShownOnPage2() throws Exception {
		ActivityController<MyProfileActivity> profile = Robolectric.buildActivity(MyProfileActivity.class).setup();
		MyProfileActivity a = profile.get();
		MyProfileActivityTest.settle();
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
		MyProfileActivityTest.settle();
		a.findViewById(R.id.ePrimarylocation).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Fragment_Primary_Location.class.getName(), next.getComponent().getClassName());
		// Pausing now lets the later resume refresh the page with the newly saved address.
		profile.pause();

		Activity map = Robolectric.buildActivity(Fragment_Primary_Location.class, next).setup().get();
		View view = map.getFragmentManager().findFragmentById(R.id.map).getView();
		// The tap lands at 90% of the width and half the height: right of centre on the same row.
		// So the latitude stays 52.51 while the longitude must grow past the device's 13.39.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() * 0.9f, view.getHeight() / 2f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, view.getWidth() * 0.9f, view.getHeight() / 2f, 0));
		assertEquals(BERLIN, save(map));
		SharedPreferences sp = map.getSharedPreferences("musician", Context.MODE_PRIVATE);
		// A tolerance of 1e-6 allows for the stored string coming from a computed map coordinate
		// rather than the raw fix.
		assertEquals(52.51, Double.parseDouble(sp.getString("lat", "")), 1e-6);
		assertTrue(Double.parseDouble(sp.getString("lon", "")) > 13.40);

		profile.resume();
		assertEquals(BERLIN, ((TextView) a.findViewById(R.id.ePrimarylocation)).getText().toString());
		// Clicking the hint icon must not change the shown address.
		a.findViewById(R.id.ePrimarylocationquestion_image).performClick();
		assertEquals(BERLIN, ((TextView) a.findViewById(R.id.ePrimarylocation)).getText().toString());
		assertEquals(BERLIN, Backend.call("profile.php", "user_id", id).getJSONObject("location").getString("full_address"));
	}

	@Test
	public void savingWithoutATapKeepsTheDevicesLocation() throws Exception {
		// Built without an intent, so the screen falls back to the device's own position.
		Activity map = Robolectric.buildActivity(Fragment_Primary_Location.class).setup().get();
		assertEquals(BERLIN, save(map));
		SharedPreferences sp = map.getSharedPreferences("musician", Context.MODE_PRIVATE);
		// With no tap, the exact device values are stored as plain strings.
		assertEquals("52.51", sp.getString("lat", ""));
		assertEquals("13.39", sp.getString("lon", ""));

		// south of the equator and west of Greenwich
		deviceAt(-34.6, -58.38);
		// A fresh screen is built after moving the device, so it starts from the new fix.
		map = Robolectric.buildActivity(Fragment_Primary_Location.class).setup().get();
		assertEquals("Buenos Aires, Buenos Aires C1002, Argentina", save(map));
		// The same preferences object still reads the second save, since preferences are looked up
		// by file name; negative values keep their sign.
		assertEquals("-34.6", sp.getString("lat", ""));
		assertEquals("-58.38", sp.getString("lon", ""));
	}
}
