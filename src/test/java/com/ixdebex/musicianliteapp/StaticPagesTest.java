/*
 * Opens five pages and checks each one's title, and that back or agree finishes the privacy policy
 * and location pages.
 */
package com.ixdebex.musicianliteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaticPagesTest {

	private static String title(Class<? extends Activity> page) {
		Activity a = Robolectric.buildActivity(page).setup().get();
		TextView t = (TextView) a.findViewById(R.id.header_text);
		// Pages without a header_text view take their title from the first child of mainlayout,
		// which must be a TextView.
		return t != null ? t.getText().toString()
				: ((TextView) ((ViewGroup) a.findViewById(R.id.mainlayout)).getChildAt(0)).getText().toString();
	}

	private static boolean closes(Class<? extends Activity> page, int button) {
		Activity a = Robolectric.buildActivity(page).setup().get();
		a.findViewById(button).performClick();
		// True once the click has called finish(); the page need not be destroyed yet.
		return a.isFinishing();
	}

	@Test
	public void eachPageOpensItsLayoutAndBackOrAgreeClosesIt() {
		assertEquals("Privacy Policy", title(PrivacyPolicyActivity.class));
		assertEquals("Help & Info", title(HelpInfoLiveActivity.class));
		assertEquals("Live Music Search", title(Live_Music_SearchActivity.class));
		assertEquals("Search Location", title(SearchByLocationLiveActivity.class));
		assertEquals("Search Results", title(Search_Results_LiveActivtiy.class));
		assertTrue(closes(PrivacyPolicyActivity.class, R.id.back));
		assertTrue(closes(PrivacyPolicyActivity.class, R.id.agree));
		assertTrue(closes(SearchByLocationLiveActivity.class, R.id.back));
	}
}
