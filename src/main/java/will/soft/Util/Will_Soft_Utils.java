/*
 * Holds one process-wide bitmap slot, null until some code sets it.
 */
package will.soft.Util;

import android.graphics.Bitmap;

public class Will_Soft_Utils {

	public static Bitmap mBitmap = null;
}
