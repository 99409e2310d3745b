/*
 * Tests the registration screen. filled() types both names, the email and the password twice, then
 * ticks the agree box. dialogAfterRegister() clears the dialog record, presses register and waits
 * until the activity's own alertDialog is the latest dialog and showing, then returns its message.
 * The tests cover a successful signup, server-side rejections, a failed request, rotation while a
 * request runs, the order of client-side checks, and the privacy link and hint icons.
 */
package com.ixdebex.musicianliteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	private static void type(RegisterActivity a, int field, String text) {
		((EditText) a.findViewById(field)).setText(text);
	}

	private static RegisterActivity filled(String email, String password) {
		return filled(Robolectric.buildActivity(RegisterActivity.class).setup().get(), email, password);
	}

	private static RegisterActivity filled(RegisterActivity a, String email, String password) {
		type(a, R.id.textFirstName, "Rita");
		type(a, R.id.textLastName, "Reg");
		type(a, R.id.textEmail, email);
		type(a, R.id.textPassword, password);
		type(a, R.id.textConfPassword, password);
		// performClick toggles the box, so a fresh screen ends up ticked.
		a.findViewById(R.id.check_Iagree).performClick();
		return a;
	}

	private static String dialogAfterRegister(RegisterActivity a) {
		// Resetting first stops a dialog from an earlier register press from satisfying the wait.
		ShadowDialog.reset();
		a.findViewById(R.id.register).performClick();
		Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() == a.alertDialog && a.alertDialog.isShowing());
		return shadowOf(a.alertDialog).getMessage().toString();
	}

	@Test
	public void registerMakesTheAccountAndOkCloses() throws Exception {
		Backend.signApp();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.new_user).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		String email = "rita" + System.nanoTime() + "@example.com";
		RegisterActivity a = filled(email, "secret#9");
		((Spinner) a.findViewById(R.id.spinner1)).setSelection(5);
		assertEquals("Please check your email and follow the instruction to activate your account.", dialogAfterRegister(a));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Backend.await(a::isFinishing);
		JSONObject in = Backend.call("login.php", "email", email, "password", "secret#9");
		assertEquals("S20100", in.getString("error_code"));
		assertEquals("5", Backend.call("profile.php", "user_id", in.getString("id")).getJSONObject("user").getString("primary_instrument"));
	}

	@Test
	public void serverCodesShowTheirMessage() throws Exception {
		// The email is registered first through the backend, so the form's attempt hits the
		// taken-email rule.
		String email = "taken" + System.nanoTime() + "@example.com";
		Backend.newAccount(email, "Tom", "Taken", "1");
		RegisterActivity a = filled(email, "secret1");
		assertEquals("The email you entered is already used by another user. Please specify another email.", dialogAfterRegister(a));
		type(a, R.id.textEmail, "new" + email);
		// The space and "!" fall outside letters, digits and $, # and @, so the server rejects
		// this password.
		type(a, R.id.textPassword, "bad pw!");
		type(a, R.id.textConfPassword, "bad pw!");
		assertEquals("Password must only contain letters, numbers and $,#,@. Min 6 characters.", dialogAfterRegister(a));
		// The screen stays open after either error.
		assertTrue(!a.isFinishing());
	}

	@Test
	public void aFailedRequestShowsTheRetryMessage() throws Exception {
		final RegisterActivity a = filled("rita" + System.nanoTime() + "@example.com", "secret1");
		// Both the click and the wait run inside the block given to Backend.down, so the request
		// is made while that call is in effect.
		Backend.down(() -> {
			a.findViewById(R.id.register).performClick();
			Backend.await(() -> ShadowToast.shownToastCount() > 0);
		});
		assertEquals("We are unable to process your request at the moment. Please try after some time.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void turningTheDeviceWhileRegisteringKeepsTheScreenThatShowsTheAnswer() {
		ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
		RegisterActivity a = filled(c.get(), "turn" + System.nanoTime() + "@example.com", "secret1");
		a.findViewById(R.id.register).performClick();
		Configuration turned = new Configuration(a.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Rotating while the request is in flight must keep the same instance, so the answer's
		// dialog reaches the screen the user sees.
		c.configurationChange(turned);
		assertSame(a, c.get());
		Backend.await(() -> a.alertDialog.isShowing());
	}

	@Test
	public void clientChecksRunInOrderBeforeAnythingIsSent() {
		// The loop below still expects the privacy toast last, so a tick on a finished screen does
		// not carry over to a new one.
		filled("olga@example.com", "secret1").finish(); // ticked on an earlier visit
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		int[] fields = { R.id.textFirstName, R.id.textLastName, R.id.textEmail, R.id.textPassword, R.id.textConfPassword };
		String[] values = { "Olga", "Order", "olga@example.com", "secret1", "secret1" };
		String[] toasts = { "Please enter first name.", "Please enter last name.", "Please enter email address.",
				"Please enter password.", "Password and confirm password does not match.", "Please check privacy policy link." };
		// Each press shows the first unmet check, then that field is filled. At i=4 the confirm
		// field is still empty, which shows as a mismatch. At i=5 every field is filled, leaving
		// only the privacy box.
		for (int i = 0; i < toasts.length; i++) {
			a.findViewById(R.id.register).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			if (i < fields.length) {
				type(a, fields[i], values[i]);
			}
		}
		// "Secret1" differs from "secret1" only in case, which must still count as a mismatch.
		type(a, R.id.textConfPassword, "Secret1");
		a.findViewById(R.id.check_Iagree).performClick();
		a.findViewById(R.id.register).performClick();
		assertEquals("Password and confirm password does not match.", ShadowToast.getTextOfLatestToast());
		// No dialog appeared, so no register request was answered during any of the presses.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void privacyLinkAndHintIcons() {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		TextView agree = (TextView) a.findViewById(R.id.agreetext);
		Spanned text = (Spanned) agree.getText();
		// The agree text must carry a clickable span over exactly "Privacy Policy".
		ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
		assertEquals("Privacy Policy", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
		links[0].onClick(agree);
		assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		int[] icons = { R.id.efirstnamequestion_image, R.id.elastnamequestion_image, R.id.eEmailquestion_image,
				R.id.ePassquestion_image, R.id.eConfirmpassquestion_image };
		String[] hints = { "Write your first name e.g. James or profile name e.g. Powerhouse Booking",
				"Write your last name e.g. Johnson or profile name e.g. Booking agency", "e.g. user@app.example",
				"Password must only contain letters, numbers and $, #, @. Min. 6 characters.",
				"Please write the same password as above." };
		// Each hint toast uses a custom view whose R.id.msg text holds the hint.
		for (int i = 0; i < icons.length; i++) {
			a.findViewById(icons[i]).performClick();
			assertEquals(hints[i], ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msg)).getText().toString());
		}
	}
}
