package com.ixdebex.musicianliteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Before
	public void sign() {
		Backend.signApp();
	}

	private LoginActivity typeAndLogin(String email, String password) {
		final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.textEmail)).setText(email);
		((EditText) a.findViewById(R.id.textPassword)).setText(password);
		a.findViewById(R.id.login).performClick();
		return a;
	}

	@Test
	public void loginStoresTheAccountAndOpensTheMenu() throws Exception {
		String email = "lena" + System.nanoTime() + "@example.com";
		String id = Backend.newAccount(email, "Lena", "Low", "2");
		final LoginActivity a = typeAndLogin(email, "secret1");
		Backend.await(a::isFinishing);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		android.content.SharedPreferences sp = a.getSharedPreferences("musician", Context.MODE_PRIVATE);
		assertEquals(id, sp.getString("id", ""));
		assertEquals("Lena", sp.getString("first_name", ""));
	}

	@Test
	public void wrongPasswordShowsS20101Toast() throws Exception {
		String email = "wrong" + System.nanoTime() + "@example.com";
		Backend.newAccount(email, "Wim", "Wrong", "2");
		final LoginActivity a = typeAndLogin(email, "nottheone");
		Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Please check your email and password combination and try again.", ShadowToast.getTextOfLatestToast());
		assertTrue(!a.isFinishing());
	}
}
