package com.ixdebex.musicianliteapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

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
		IntentForResult crop = choose(a, 1);
		Activity c = Robolectric.buildActivity(ImageCropActivity.class, crop.intent).setup().get();
		IntentForResult gallery = shadowOf(c).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		File picked = new File(c.getCacheDir(), "picked.jpg");
		try (FileOutputStream f = new FileOutputStream(picked)) {
			photo().compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		shadowOf(c).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertUploadedAndServed(a, crop, c, id);
	}

	@Test
	public void cameraPictureIsUploadedAndACancelledCameraUploadsNothing() throws Exception {
		String id = Backend.loggedIn("Cai");
		MyProfileActivity a = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		MyProfileActivityTest.settle();
		IntentForResult crop = choose(a, 0);
		Activity c = Robolectric.buildActivity(ImageCropActivity.class, crop.intent).setup().get();
		IntentForResult camera = shadowOf(c).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		shadowOf(c).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		shadowOf(a).receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		MyProfileActivityTest.settle();
		assertNull(ShadowToast.getTextOfLatestToast());

		crop = choose(a, 0);
		c = Robolectric.buildActivity(ImageCropActivity.class, crop.intent).setup().get();
		camera = shadowOf(c).getNextStartedActivityForResult();
		shadowOf(c).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo()));
		assertUploadedAndServed(a, crop, c, id);
	}

	private static Bitmap photo() {
		Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		return photo;
	}

	/** Taps the picture and the given choice of the source dialog; answers the crop screen's start. */
	private static IntentForResult choose(MyProfileActivity a, int item) {
		a.findViewById(R.id.image_user).performClick();
		Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());
		return crop;
	}

	private static void assertUploadedAndServed(MyProfileActivity a, IntentForResult crop, Activity c, String id)
			throws Exception {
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
	}
}
