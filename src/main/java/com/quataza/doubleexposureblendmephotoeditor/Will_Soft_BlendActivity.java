package com.quataza.doubleexposureblendmephotoeditor;

import android.graphics.Bitmap;

/**
 * Holds the frame image that the editor opens with.
 */
public class Will_Soft_BlendActivity {

	public static Bitmap frameBitmap;
}
