/*
 * Tests changing the profile picture. Tapping the picture opens a dialog where item 0 leads to the
 * camera and item 1 to the gallery; either way the crop screen starts and asks its source for a
 * picture. The test answers that request, forwards the crop screen's result to the profile, and
 * waits for the upload toast. It then downloads the thumb_pic URL from profile.php and compares it
 * byte for byte with the file named in "image-path". cropScreen must run first, because it fills
 * the crop and source fields that the later steps reply to.
 */
package com.ixdebex.musicianliteapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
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

	private String id;
	private ActivityController<MyProfileActivity> profile;
	private MyProfileActivity a;
	/**
	 * crop is the profile's request to the crop screen; source is the crop screen's request to the
	 * camera or gallery. Each cropScreen call overwrites both.
	 */
	private IntentForResult crop, source;

	@Before
	public void openMyProfile() throws Exception {
		id = Backend.loggedIn("Pia");
		profile = Robolectric.buildActivity(MyProfileActivity.class).setup();
		a = profile.get();
		MyProfileActivityTest.settle();
	}

	@Test
	public void galleryPictureIsCroppedUploadedAndServed() throws Exception {
		assertUploadedAndServed(galleryPicture());
	}

	@Test
	public void leavingTheScreenWhileThePictureUploadsStillUploadsIt() throws Exception {
		Activity c = galleryPicture();
		// the upload runs at once; its result arrives only after the user has left
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		a.finish();
		profile.pause().stop().destroy();
		// Idling the main looper delivers the upload's result after the activity is destroyed; the
		// backend check then shows the upload still landed.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Backend.call("profile.php", "user_id", id).getJSONObject("user").getString("thumb_pic").endsWith(".jpg"));
	}

	/** Picks a gallery picture on the crop screen. */
	private Activity galleryPicture() throws Exception {
		Activity c = cropScreen(1, Intent.ACTION_PICK);
		// The picture is written to a real file so the crop screen can read it through a file Uri,
		// as a gallery answer would supply.
		File picked = new File(c.getCacheDir(), "picked.jpg");
		try (FileOutputStream f = new FileOutputStream(picked)) {
			photo().compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		shadowOf(c).receiveResult(source.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		return c;
	}

	@Test
	public void cameraPictureIsUploadedAndACancelledCameraUploadsNothing() throws Exception {
		Activity c = cropScreen(0, MediaStore.ACTION_IMAGE_CAPTURE);
		// A cancelled camera answers with no data intent at all.
		shadowOf(c).receiveResult(source.intent, Activity.RESULT_CANCELED, null);
		// Whatever code the crop screen finished with is passed on unchanged.
		shadowOf(a).receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		MyProfileActivityTest.settle();
		// No toast means the profile attempted no upload.
		assertNull(ShadowToast.getTextOfLatestToast());

		c = cropScreen(0, MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera path hands the picture as a Bitmap in the "data" extra instead of a file Uri.
		shadowOf(c).receiveResult(source.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo()));
		assertUploadedAndServed(c);
	}

	private static Bitmap photo() {
		// A 60 by 40 solid red bitmap is enough to give the crop screen real pixels.
		Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		return photo;
	}

	/** Taps the picture and the given choice of the source dialog; starts the crop screen, which asks with the given action. */
	private Activity cropScreen(int item, String action) {
		a.findViewById(R.id.image_user).performClick();
		// The source dialog may appear after the click returns, so the test waits until it is
		// showing before choosing an item.
		Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());
		Activity c = Robolectric.buildActivity(ImageCropActivity.class, crop.intent).setup().get();
		// The crop screen requests its source on setup, so that request is already recorded.
		source = shadowOf(c).getNextStartedActivityForResult();
		assertEquals(action, source.intent.getAction());
		return c;
	}

	private void assertUploadedAndServed(Activity c) throws Exception {
		// The crop screen must have finished successfully before its result is handed to the
		// profile.
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Profile uploaded successfully.", ShadowToast.getTextOfLatestToast());

		String thumb = Backend.call("profile.php", "user_id", id).getJSONObject("user").getString("thumb_pic");
		byte[] served;
		try (InputStream in = new URL(thumb).openStream()) {
			served = in.readAllBytes();
		}
		// The served thumbnail must equal the cropped file exactly, so the server stores the
		// upload without re-encoding it.
		assertArrayEquals(Files.readAllBytes(Paths.get(shadowOf(c).getResultIntent().getStringExtra("image-path"))), served);
	}
}
