/*
 * Tests two image adapters and a GPUImage filter through their public calls. Each adapter must
 * give square cells a third of the screen wide less its own margin, and Glide loads each image
 * into its cell asynchronously. The emboss filter must run through GPUImage and leave the kernel
 * the test expects in its parent's convolution field.
 */
package will.soft.Util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import will.soft.jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

	Application app = RuntimeEnvironment.getApplication();

	/**
	 * Writes a solid-colour PNG to the cache and returns its path for the adapters to load.
	 */
	String image(String name, int w, int h, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(app.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void gridsLoadEachImageIntoSquareCellOfThirdOfScreen() throws Exception {
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(image("wide.png", 200, 100, 0xFFFF0000));
		paths.add(image("tall.png", 100, 200, 0xFF0000FF));
		// A third of the screen width in integer pixels; the two adapters take off 10 and 15 px,
		// so a 320 px screen gives 96 and 91 px cells.
		int third = app.getResources().getDisplayMetrics().widthPixels / 3;
		BaseAdapter[] adapters = { new Will_Soft_ImageAdapter(app, paths), new Will_Soft_MyWorkAdapter(app, paths) };
		int[] margins = { 10, 15 };
		for (int a = 0; a < 2; a++) {
			assertEquals(2, adapters[a].getCount());
			for (int i = 0; i < 2; i++) {
				// A null convertView and parent make the adapter build a new cell.
				View cell = adapters[a].getView(i, null, null);
				assertEquals(third - margins[a], cell.getLayoutParams().width);
				ImageView image = (ImageView) cell.findViewById(com.quataza.doubleexposureblendmephotoeditor.R.id.gridImage);
				// Polls up to 200 times, 10 ms apart, until Glide sets the drawable.
				for (int n = 0; n < 200 && image.getDrawable() == null; n++) {
					Thread.sleep(10);
					shadowOf(Looper.getMainLooper()).idle();
				}
				Bitmap loaded = ((GlideBitmapDrawable) image.getDrawable().getCurrent()).getBitmap();
				// The 200 by 100 and the 100 by 200 image both come out square at the cell's side.
				assertEquals(third - margins[a], loaded.getWidth());
				assertEquals(third - margins[a], loaded.getHeight());
				// Pixel 5, 5 lies inside either image, so its colour tells which file was loaded.
				assertEquals(i == 0 ? 0xFFFF0000 : 0xFF0000FF, loaded.getPixel(5, 5));
			}
		}
	}

	@Test
	public void embossRunsThroughGpuImageWithKernelOfItsIntensity() throws Exception {
		GPUImage gpuImage = new GPUImage(app);
		GPUImageEmbossFilter filter = new GPUImageEmbossFilter(2f);
		gpuImage.setFilter(filter);
		// A blank 30 by 20 bitmap is enough, since only the size is checked.
		Bitmap result = gpuImage.getBitmapWithFilterApplied(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
		assertEquals(30, result.getWidth());
		assertEquals(20, result.getHeight());
		// The kernel is read by reflection from the 3x3 convolution class, so the check depends on
		// that private field's name.
		Field kernel = GPUImage3x3ConvolutionFilter.class.getDeclaredField("mConvolutionKernel");
		kernel.setAccessible(true);
		// A zero tolerance demands exactly the kernel the test ties to intensity 2.
		assertArrayEquals(new float[] { -4, -2, 0, -2, 1, 2, 0, 2, 4 }, (float[]) kernel.get(filter), 0f);
	}
}
