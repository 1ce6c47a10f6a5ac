/*
 * Lets the user pick an image through the system content chooser, decodes it into the static frame
 * bitmap and then starts the overlay editor, which reads that bitmap.
 */
package com.quataza.doubleexposureblendmephotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Launcher screen: the user picks a photo, which opens in the editor as the frame image.
 */
public class Will_Soft_MainActivity extends Activity {

	/**
	 * Request code that onActivityResult matches, so results of other requests are ignored.
	 */
	int PICK_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	}

	public void pick(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				// The bitmap is stored before the editor starts, so the editor finds it already
				// set when it opens.
				Will_Soft_BlendActivity.frameBitmap = BitmapFactory.decodeStream(in);
				in.close();
				startActivity(new Intent(this, Will_Soft_Overlay.class));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
