package com.quataza.doubleexposureblendmephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import will.soft.sticker.Will_Soft_StickerView;
import will.soft.text_sticker.Will_Soft_BubbleTextView;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	static final int PHOTO = 0xFF336699;
	Application app = RuntimeEnvironment.getApplication();
	Activity main;

	// The user starts the launcher that the manifest names, picks a photo the test made and gets
	// the editor that the launcher starts.
	Will_Soft_Overlay openEditor() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
		main = (Activity) Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class)).setup().get();
		((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());

		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(PHOTO);
		File file = new File(app.getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Intent editor = shadowOf(main).getNextStartedActivity();
		Will_Soft_Overlay overlay = Robolectric.buildActivity(Will_Soft_Overlay.class, editor).setup().visible().get();
		idle();
		return overlay;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static Object field(Object o, Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static Bitmap bitmapOf(ImageView iv) {
		Drawable d = iv.getDrawable().getCurrent();
		return d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap() : ((BitmapDrawable) d).getBitmap();
	}

	static <T extends View> List<T> viewsIn(ViewGroup group, Class<T> type) {
		List<T> views = new ArrayList<T>();
		for (int i = 0; i < group.getChildCount(); i++) {
			if (type.isInstance(group.getChildAt(i))) {
				views.add(type.cast(group.getChildAt(i)));
			}
		}
		return views;
	}

	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void launcherPicksPhotoAndOpensEditorWithIt() throws Exception {
		Will_Soft_Overlay overlay = openEditor();
		Bitmap shown = bitmapOf(overlay.ivMain);
		assertEquals(40, shown.getWidth());
		assertEquals(30, shown.getHeight());
		assertEquals(PHOTO, shown.getPixel(5, 5));
	}

	@Test
	public void overlayStripLaysAssetOverFrameAndFirstClearsIt() throws Exception {
		final Will_Soft_Overlay overlay = openEditor();
		assertEquals(3, overlay.hBokLay.getChildCount());
		overlay.hBokLay.getChildAt(1).findViewById(1).performClick();
		waitFor(() -> overlay.ivBok.getDrawable() != null);
		assertEquals(0x6EFF, bitmapOf(overlay.ivBok).getPixel(3, 3) >>> 16); // the warm wash, alpha 110
		overlay.hBokLay.getChildAt(0).findViewById(0).performClick();
		assertNull(overlay.ivBok.getDrawable());
	}

	@Test
	public void filterStripRunsGpuImageAndFirstRestoresFrame() throws Exception {
		Will_Soft_Overlay overlay = openEditor();
		assertEquals(9, overlay.hFilterLay.getChildCount());
		ViewGroup buttons = (ViewGroup) ((ViewGroup) overlay.hscrollFilter.getParent()).getChildAt(4);
		buttons.getChildAt(1).performClick();
		assertEquals(View.VISIBLE, overlay.hscrollFilter.getVisibility());
		assertEquals(View.GONE, overlay.hscrollBok.getVisibility());
		Bitmap frame = Will_Soft_BlendActivity.frameBitmap;
		for (int i = 1; i <= 8; i++) {
			overlay.hFilterLay.getChildAt(i).findViewById(i).performClick();
			Bitmap filtered = bitmapOf(overlay.ivMain);
			assertNotEquals(frame, filtered);
			assertEquals(frame.getWidth(), filtered.getWidth());
			assertEquals(frame.getHeight(), filtered.getHeight());
		}
		overlay.hFilterLay.getChildAt(0).findViewById(0).performClick();
		assertSame(frame, bitmapOf(overlay.ivMain));
		buttons.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, overlay.hscrollBok.getVisibility());
		assertEquals(View.GONE, overlay.hscrollFilter.getVisibility());
	}
}
