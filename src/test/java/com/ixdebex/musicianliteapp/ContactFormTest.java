/*
 * Drives the contact form activity under Robolectric. One test reaches the form from another
 * musician's profile screen and checks that a sent message closes it. The other leaves one field
 * empty at a time and checks the validation toast while the form stays open. The send helper fills
 * the three fields, clicks send and waits until a new toast appears, so each test reads the toast
 * produced by that one click.
 */
package com.ixdebex.musicianliteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactFormTest {

	/**
	 * Runs once before any test in the class, since both tests make requests through the screens
	 * they open.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	private static ContactFromLiveActivity send(Intent i, String name, String email, String message) {
		ContactFromLiveActivity f = Robolectric.buildActivity(ContactFromLiveActivity.class, i).setup().get();
		((EditText) f.findViewById(R.id.person_name)).setText(name);
		((EditText) f.findViewById(R.id.person_email)).setText(email);
		((EditText) f.findViewById(R.id.Message)).setText(message);
		// The toast count is taken before the click, so the wait below ends on a toast from this
		// click and not on one left by an earlier case.
		final int shown = ShadowToast.shownToastCount();
		f.findViewById(R.id.send_message).performClick();
		Backend.await(() -> ShadowToast.shownToastCount() > shown);
		return f;
	}

	@Test
	public void profileContactFormSendsFeedbackAndCloses() throws Exception {
		Backend.loggedIn("Fay");
		String olga = Backend.newAccount("olga" + System.nanoTime() + "@example.com", "Olga", "Oboe", "5");
		Context app = RuntimeEnvironment.getApplication();
		// The profile screen shows the user whose id is stored under user_details_id, so storing
		// the new account's id here makes the screen load that account.
		app.getSharedPreferences("musician", Context.MODE_PRIVATE).edit().putString("user_details_id", olga).commit();
		final ProfileBasicInfoActivity p = Robolectric.buildActivity(ProfileBasicInfoActivity.class).setup().get();
		// Waiting for the loaded full name ensures the profile's data has arrived before the
		// contact button is clicked.
		Backend.await(() -> "Olga Oboe".equals(((TextView) p.findViewById(R.id.musician_search)).getText().toString()));
		p.findViewById(R.id.contect_form).performClick();
		Intent form = shadowOf(p).getNextStartedActivity();
		assertEquals(ContactFromLiveActivity.class.getName(), form.getComponent().getClassName());

		ContactFromLiveActivity f = send(form, "Fay", "fay@example.com", "Free on Friday?");
		assertEquals("Feedback successfully sent.", ShadowToast.getTextOfLatestToast());
		// The activity may still be open when the toast is read, so the test waits for isFinishing
		// rather than asserting it at once.
		Backend.await(f::isFinishing);
	}

	@Test
	public void eachEmptyFieldShowsItsCodesToastAndKeepsTheForm() throws Exception {
		Backend.loggedIn("Eve");
		// Each row holds name, email, message and the expected toast, with exactly one field
		// empty. The null intent at send starts the form directly, without going through the
		// profile screen.
		String[][] cases = { { "", "e@example.com", "hi", "Name not entered." },
				{ "Eve", "", "hi", "Email not entered" }, { "Eve", "e@example.com", "", "Message not entered" } };
		for (String[] c : cases) {
			ContactFromLiveActivity f = send(null, c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			assertFalse(f.isFinishing());
		}
	}
}
