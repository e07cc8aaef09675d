/*
 * Starts the camera or the gallery picker, chosen by the intent's type extra, which also serves as
 * the request code. When a picture comes back, it is scaled, encoded as PNG and handed to
 * UserSession for upload. The activity finishes after one result, or at once for an unknown type.
 */
package com.lannonia.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;

/**
 * Takes a picture with the camera (type 125) or picks one from the gallery (type 124), uploads it
 * as the user's avatar in PNG form, and finishes.
 */
public class UserAvatar extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives 0, which falls through to finish().
		int type = getIntent().getIntExtra("type", 0);
		if (125 == type) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), type);
		} else if (124 == type) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, type);
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap picture = null;
		// A cancel or an empty result leaves picture null, so nothing is uploaded.
		if (RESULT_OK == resultCode && data != null) {
			if (125 == requestCode && data.getExtras() != null) {
				// The capture intent has no output file set, so the picture comes back as a small
				// bitmap in the "data" extra.
				picture = (Bitmap) data.getExtras().get("data");
			} else if (124 == requestCode && data.getData() != null) {
				try {
					// decodeStream returns null for content it cannot decode, which also skips the
					// upload.
					picture = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		if (picture != null) {
			// Scaled to a square of defaultAvatarWidth on both sides, so the original aspect ratio
			// is not kept.
			Bitmap avatar = Bitmap.createScaledBitmap(picture, UserSession.defaultAvatarWidth, UserSession.defaultAvatarWidth, true);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 100 has no effect.
			avatar.compress(Bitmap.CompressFormat.PNG, 100, png);
			UserSession.getInstance().uploadAvatar(png.toByteArray());
		}
		// Reached on every path, so the activity never stays open after one result.
		finish();
	}
}
