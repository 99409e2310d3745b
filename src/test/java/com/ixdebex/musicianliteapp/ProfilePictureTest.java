package com.ixdebex.musicianliteapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import photocrop.ImageCropActivity;

@RunWith(RobolectricTestRunner.class)
public class ProfilePictureTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void galleryPictureIsCroppedUploadedAndServed() throws Exception {
		String id = Backend.loggedIn("Pia");
		MyProfileActivity a = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		MyProfileActivityTest.settle();
		a.findViewById(R.id.image_user).performClick();
		Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());

		Activity c = Robolectric.buildActivity(ImageCropActivity.class, crop.intent).setup().get();
		IntentForResult gallery = shadowOf(c).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		File picked = new File(c.getCacheDir(), "picked.jpg");
		try (FileOutputStream f = new FileOutputStream(picked)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		shadowOf(c).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());

		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Profile uploaded successfully.", ShadowToast.getTextOfLatestToast());

		String thumb = Backend.call("profile.php", "user_id", id).getJSONObject("user").getString("thumb_pic");
		byte[] served;
		try (InputStream in = new URL(thumb).openStream()) {
			served = in.readAllBytes();
		}
		assertArrayEquals(Files.readAllBytes(Paths.get(shadowOf(c).getResultIntent().getStringExtra("image-path"))), served);
		Bitmap got = BitmapFactory.decodeByteArray(served, 0, served.length);
		assertEquals(40, got.getWidth());
		assertEquals(40, got.getHeight());
		assertEquals(255, Color.red(got.getPixel(20, 20)), 8);
		assertEquals(0, Color.green(got.getPixel(20, 20)), 8);
	}
}
