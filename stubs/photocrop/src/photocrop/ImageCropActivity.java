// Stand-in for the photocrop library's ImageCropActivity: takes a picture (the one the camera returns) or picks one, crops a centred square, returns its JPEG path.
package photocrop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageCropActivity extends Activity {
	private static final int REQUEST_CAMERA = 1, REQUEST_GALLERY = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = new View(this);
		view.setBackgroundColor(Color.BLACK);
		setContentView(view);
		if (savedInstanceState != null)
			return;
		String action = getIntent().getStringExtra("ACTION");
		Intent intent;
		int request;
		if ("action-camera".equals(action)) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			request = REQUEST_CAMERA;
		} else if ("action-gallery".equals(action)) {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			request = REQUEST_GALLERY;
		} else {
			fail("Unknown action: " + action);
			return;
		}
		try {
			startActivityForResult(intent, request);
		} catch (ActivityNotFoundException e) {
			fail("No app to take or pick a picture");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			fail("Cancelled");
			return;
		}
		try {
			Bitmap picture;
			Uri uri = data != null ? data.getData() : null;
			if (requestCode == REQUEST_CAMERA) {
				picture = data != null ? (Bitmap) data.getParcelableExtra("data") : null;
			} else if (uri == null) {
				fail("No picture was chosen");
				return;
			} else {
				InputStream in = getContentResolver().openInputStream(uri);
				try {
					picture = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
			if (picture == null) {
				fail("Unable to read the picture");
				return;
			}
			int w = picture.getWidth(), h = picture.getHeight(), side = Math.min(w, h);
			Bitmap square = Bitmap.createBitmap(picture, (w - side) / 2, (h - side) / 2, side, side);
			File out = new File(getCacheDir(), "cropped.jpg");
			OutputStream os = new FileOutputStream(out);
			try {
				square.compress(Bitmap.CompressFormat.JPEG, 90, os);
			} finally {
				os.close();
			}
			setResult(RESULT_OK, new Intent().putExtra("image-path", out.getAbsolutePath()));
			finish();
		} catch (IOException e) {
			fail("Unable to read the picture: " + e.getMessage());
		}
	}

	private void fail(String message) {
		setResult(RESULT_CANCELED, new Intent().putExtra("error_msg", message));
		finish();
	}
}
