/*
 * Displays the file held in the overlay editor's static resultingfile and offers it to other apps
 * through a send chooser, so that field must be set before this screen starts.
 */
package com.quataza.doubleexposureblendmephotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the image the editor saved last and shares it.
 */
public class Will_Soft_Share_Image extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		ImageView ivResult = (ImageView) findViewById(R.id.ivResult);
		ivResult.setImageURI(Uri.fromFile(Will_Soft_Overlay.resultingfile));
	}

	public void share(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		// Shares the same file URI that onCreate showed, typed as PNG.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(Will_Soft_Overlay.resultingfile));
		startActivity(Intent.createChooser(intent, "Share image"));
	}
}
