/*
 * Robolectric tests that drive the editor as a user would: openEditor starts the manifest's
 * launcher, answers its pick request with a generated photo and builds the overlay from the intent
 * the launcher then starts. The tests build on that with helpers that tap buttons by their
 * position in the layout, read private fields by reflection and feed touch gestures to the frame.
 * They then check the bitmaps, drawn text, dialogs, toasts and intents that result. Views are
 * found by child index, so the tests depend on the order of children in the layouts.
 */
package com.quataza.doubleexposureblendmephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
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

	/**
	 * The photo's colour, checked later to see that the photo itself shows through.
	 */
	static final int PHOTO = 0xFF336699;
	Application app = RuntimeEnvironment.getApplication();

	// The user starts the launcher that the manifest names, picks a photo the test made and gets
	// the editor that the launcher starts.
	Will_Soft_Overlay openEditor() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// The first launcher activity resolved from the manifest, so the test does not name the
		// class.
		ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
		Activity main = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class)).setup().get();
		((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());

		// A 40 by 30 px solid fill; PNG at quality 100 keeps the colour exact, so getPixel can
		// compare it.
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(PHOTO);
		File file = new File(app.getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Returns the file URI as the chooser would, after which the launcher decodes the file and
		// starts the editor.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Intent editor = shadowOf(main).getNextStartedActivity();
		// visible() lays the views out so their sizes are nonzero, and idle() runs posted work.
		Will_Soft_Overlay overlay = Robolectric.buildActivity(Will_Soft_Overlay.class, editor).setup().visible().get();
		idle();
		return overlay;
	}

	static void idle() {
		// Advances the main looper clock by 50 ms and runs the tasks due in that window.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
	}

	/**
	 * Polls up to 200 times with 10 ms sleeps, about two seconds, for work done off the main
	 * thread, then fails if it is still not done.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * c must be the class that declares the field, not a subclass, since getDeclaredField does not
	 * search superclasses.
	 */
	static Object field(Object o, Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Glide shows a GlideBitmapDrawable and a plain setImageBitmap shows a BitmapDrawable, so both
	 * are handled.
	 */
	static Bitmap bitmapOf(ImageView iv) {
		Drawable d = iv.getDrawable().getCurrent();
		return d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap() : ((BitmapDrawable) d).getBitmap();
	}

	/**
	 * Lists direct children only, in child order, which is drawing order with later children on
	 * top.
	 */
	static <T extends View> List<T> viewsIn(ViewGroup group, Class<T> type) {
		List<T> views = new ArrayList<T>();
		for (int i = 0; i < group.getChildCount(); i++) {
			if (type.isInstance(group.getChildAt(i))) {
				views.add(type.cast(group.getChildAt(i)));
			}
		}
		return views;
	}

	@Test
	public void launcherPicksPhotoAndOpensEditorWithIt() throws Exception {
		Will_Soft_Overlay overlay = openEditor();
		// The editor shows the photo unscaled, at the size and colour it was made with.
		Bitmap shown = bitmapOf(overlay.ivMain);
		assertEquals(40, shown.getWidth());
		assertEquals(30, shown.getHeight());
		assertEquals(PHOTO, shown.getPixel(5, 5));
	}

	@Test
	public void overlayStripLaysAssetOverFrameAndFirstClearsIt() throws Exception {
		final Will_Soft_Overlay overlay = openEditor();
		assertEquals(3, overlay.hBokLay.getChildCount());
		// Each strip entry's clickable child has its index as its id, hence findViewById(i).
		overlay.hBokLay.getChildAt(1).findViewById(1).performClick();
		// The overlay asset loads asynchronously, so the test waits for the drawable.
		waitFor(() -> overlay.ivBok.getDrawable() != null);
		// Shifting right by 16 drops green and blue, leaving alpha and red to compare.
		assertEquals(0x6EFF, bitmapOf(overlay.ivBok).getPixel(3, 3) >>> 16); // the warm wash, alpha 110
		overlay.hBokLay.getChildAt(0).findViewById(0).performClick();
		assertNull(overlay.ivBok.getDrawable());
	}

	@Test
	public void filterStripRunsGpuImageAndFirstRestoresFrame() throws Exception {
		Will_Soft_Overlay overlay = openEditor();
		// Nine entries: entry 0 restores the frame, and entries 1 to 8 each apply a filter.
		assertEquals(9, overlay.hFilterLay.getChildCount());
		ViewGroup buttons = editorButtons(overlay);
		// Button 1 switches to the filter strip and button 0 switches back to the overlay strip.
		buttons.getChildAt(1).performClick();
		assertEquals(View.VISIBLE, overlay.hscrollFilter.getVisibility());
		assertEquals(View.GONE, overlay.hscrollBok.getVisibility());
		Bitmap frame = Will_Soft_BlendActivity.frameBitmap;
		for (int i = 1; i <= 8; i++) {
			overlay.hFilterLay.getChildAt(i).findViewById(i).performClick();
			Bitmap filtered = bitmapOf(overlay.ivMain);
			// Each filter must yield a new bitmap of the frame's size.
			assertNotEquals(frame, filtered);
			assertEquals(frame.getWidth(), filtered.getWidth());
			assertEquals(frame.getHeight(), filtered.getHeight());
		}
		overlay.hFilterLay.getChildAt(0).findViewById(0).performClick();
		// Entry 0 shows the very frame bitmap object, not a copy.
		assertSame(frame, bitmapOf(overlay.ivMain));
		buttons.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, overlay.hscrollBok.getVisibility());
		assertEquals(View.GONE, overlay.hscrollFilter.getVisibility());
	}

	ViewGroup editorButtons(Will_Soft_Overlay overlay) {
		// The button bar is the fifth child of the strips' parent; its buttons are 0 overlays, 1
		// filters, 2 text and 3 stickers.
		return (ViewGroup) ((ViewGroup) overlay.hscrollFilter.getParent()).getChildAt(4);
	}

	// Opens the text popup, types the text and picks the second font.
	PopupWindow textPopup(Will_Soft_Overlay overlay, String text) {
		editorButtons(overlay).getChildAt(2).performClick();
		// The popup is the latest one the application shadow recorded.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.txtSticker)).setText(text);
		((GridView) popup.getContentView().findViewById(R.id.hListView)).performItemClick(null, 1, 1);
		return popup;
	}

	// Picks a cell of the colour grid that the editor opened last.
	static int pickColor(int cell) {
		// The colour grid is the custom view of the latest alert dialog, and the returned Integer
		// is the colour of the picked cell.
		GridView colors = (GridView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		colors.performItemClick(null, cell, cell);
		return (Integer) colors.getItemAtPosition(cell);
	}

	static ShadowCanvas.TextHistoryEvent textOf(Will_Soft_BubbleTextView bubble) {
		// Draws the bubble on a fresh canvas and returns the last text drawn, which is the
		// bubble's own text since it is drawn after the bitmap.
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
		bubble.draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		return shadow.getDrawnTextEvent(shadow.getTextHistoryCount() - 1);
	}

	// Opens the picker from the editor, switches to the love category, taps its second sticker
	// and hands the picker's result back to the editor.
	Will_Soft_StickerView addSticker(Will_Soft_Overlay overlay) throws Exception {
		editorButtons(overlay).getChildAt(3).performClick();
		ShadowActivity.IntentForResult request = shadowOf(overlay).getNextStartedActivityForResult();
		// Request code 11 ties the picker's result back to the editor.
		assertEquals(11, request.requestCode);
		Will_Soft_Sticker picker = Robolectric.buildActivity(Will_Soft_Sticker.class, request.intent).setup().get();
		((ViewGroup) ((ViewGroup) picker.gridView.getParent()).getChildAt(2)).getChildAt(1).performClick();
		// The third child of the grid's parent holds the category tabs; tab 1 shows a category
		// with two stickers.
		assertEquals(2, picker.gridView.getAdapter().getCount());
		picker.gridView.performItemClick(null, 1, 1);
		assertTrue(picker.isFinishing());
		// Passes the picker's result code and intent to the editor as the system would.
		shadowOf(overlay).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
		return viewsIn(overlay.bokFrame, Will_Soft_StickerView.class).get(0);
	}

	Bitmap asset(String path) throws Exception {
		return BitmapFactory.decodeStream(app.getAssets().open(path));
	}

	static boolean inEdit(View v) throws Exception {
		return (Boolean) field(v, Will_Soft_StickerView.class, "mInEdit");
	}

	static void drag(View v, float x, float y, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		// Down at x, y, then move and up at toX, toY; with equal points the move stays within
		// slop, so the gesture counts as a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, toY, 0));
		idle();
	}

	@Test
	public void textPopupAddsBubbleWithTextFontAndColour() throws Exception {
		Will_Soft_Overlay overlay = openEditor();
		PopupWindow popup = textPopup(overlay, "Hello");
		popup.getContentView().findViewById(R.id.popColor).performClick();
		// Cell 4 is red in the colour list.
		int red = pickColor(4);
		popup.getContentView().findViewById(R.id.btntxtSticker).performClick();
		// Adding the bubble closes the popup.
		assertFalse(popup.isShowing());
		ShadowCanvas.TextHistoryEvent drawn = textOf(viewsIn(overlay.bokFrame, Will_Soft_BubbleTextView.class).get(0));
		assertEquals("Hello", drawn.text);
		assertEquals(red, drawn.paint.getColor());
		// The family name ends with the second font entry, which shows that the chosen font was
		// applied.
		assertTrue(shadowOf(drawn.paint.getTypeface()).getFontDescription().getFamilyName().endsWith(Will_Soft_Overlay.font[1]));
	}

	@Test
	public void emptyTextShowsToastAndAddsNoBubble() throws Exception {
		Will_Soft_Overlay overlay = openEditor();
		textPopup(overlay, "").getContentView().findViewById(R.id.btntxtSticker).performClick();
		assertEquals("enter text", ShadowToast.getTextOfLatestToast());
		assertTrue(viewsIn(overlay.bokFrame, Will_Soft_BubbleTextView.class).isEmpty());
	}

	@Test
	public void tapOnBubbleInEditOpensDialogThatChangesItsText() throws Exception {
		Will_Soft_Overlay overlay = openEditor();
		textPopup(overlay, "Hello").getContentView().findViewById(R.id.btntxtSticker).performClick();
		idle();
		Will_Soft_BubbleTextView bubble = viewsIn(overlay.bokFrame, Will_Soft_BubbleTextView.class).get(0);
		// The new bubble is in edit and centred, so a still press at the frame's centre is a tap
		// and opens the input dialog.
		drag(overlay.bokFrame, 160, 160, 160, 160);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// In the dialog's layout, child 0 is the text field and child 1 is Done.
		ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) content.getChildAt(0)).setText("Bye");
		content.getChildAt(1).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("Bye", textOf(bubble).text);
	}

	@Test
	public void onlyOneViewInEditFrameTapLeavesEditDeleteRemoves() throws Exception {
		Will_Soft_Overlay overlay = openEditor();
		Will_Soft_StickerView sticker = addSticker(overlay);
		textPopup(overlay, "Hi").getContentView().findViewById(R.id.btntxtSticker).performClick();
		idle();
		Will_Soft_BubbleTextView bubble = viewsIn(overlay.bokFrame, Will_Soft_BubbleTextView.class).get(0);
		// Only the last added view is in edit, so at most one view is in edit at a time.
		assertFalse(inEdit(sticker));
		assertTrue(inEdit(bubble));
		// The bubble lies over the sticker: drag it down and off it, then touch the sticker.
		drag(overlay.bokFrame, 160, 160, 160, 280);
		// With the bubble now 120 px lower, the centre hits the sticker, which enters edit while
		// the bubble leaves it.
		drag(overlay.bokFrame, 160, 160, 160, 160);
		assertTrue(inEdit(sticker));
		assertFalse(inEdit(bubble));
		// Touching the sticker moves it to the end of the editor's two-view list.
		assertSame(sticker, ((List<?>) field(overlay, Will_Soft_Overlay.class, "mViews")).get(1));
		// A press at 10, 10 hits no view, so the frame takes it and clears edit on both views.
		drag(overlay.bokFrame, 10, 10, 10, 10);
		assertFalse(inEdit(sticker));
		assertFalse(inEdit(bubble));
		// The bubble's centre is now at 160, 280 after the earlier 120 px drag.
		drag(overlay.bokFrame, 160, 280, 160, 280);
		assertTrue(inEdit(bubble));
		Bitmap bounds = (Bitmap) field(bubble, Will_Soft_StickerView.class, "mBitmap");
		// The upper left corner of the centred bounds, shifted down by the same 120 px, is where
		// the delete control stands.
		float left = (bubble.getWidth() - bounds.getWidth()) / 2f;
		float top = (bubble.getHeight() - bounds.getHeight()) / 2f + 120;
		drag(overlay.bokFrame, left, top, left, top);
		// Delete removes only the bubble, and the sticker stays.
		assertEquals(java.util.Arrays.asList(sticker), viewsIn(overlay.bokFrame, Will_Soft_StickerView.class));
	}

	@Test
	public void pickedStickerOfChosenCategoryIsAddedToFrame() throws Exception {
		Will_Soft_Overlay overlay = openEditor();
		Will_Soft_StickerView sticker = addSticker(overlay);
		// The love category's second sticker is the 1_circle.png asset.
		assertTrue(asset("love/1_circle.png").sameAs((Bitmap) field(sticker, Will_Soft_StickerView.class, "mBitmap")));
		// A picker started on its own: back finishes it with RESULT_CANCELED.
		Will_Soft_Sticker picker = Robolectric.buildActivity(Will_Soft_Sticker.class).setup().get();
		picker.backStickerList.performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
	}

	@Test
	public void handleScalesAndRotatesSticker() throws Exception {
		Will_Soft_StickerView sticker = addSticker(openEditor());
		float c = sticker.getWidth() / 2f;
		// From the lower right corner, 32 px right and down of the centre, to twice as far and a
		// quarter turn on: the upper left corner lands 64 px right and up of the centre.
		drag(sticker, c + 32, c + 32, c - 64, c + 64);
		float[] corner = { 0, 0 };
		((android.graphics.Matrix) field(sticker, Will_Soft_StickerView.class, "mMatrix")).mapPoints(corner);
		assertEquals(c + 64, corner[0], 0.01);
		assertEquals(c - 64, corner[1], 0.01);
	}

	@Test
	public void colourControlRecoloursVisiblePixelsOfSource() throws Exception {
		Will_Soft_StickerView sticker = addSticker(openEditor());
		float c = sticker.getWidth() / 2f;
		// The new sticker is in edit, so a press at its upper right corner, 32 px right and up of
		// the centre, hits the colour control and opens the grid.
		drag(sticker, c + 32, c - 32, c + 32, c - 32);
		// Cell 7 is green in the colour list.
		int green = pickColor(7);
		Bitmap source = asset("love/1_circle.png");
		Bitmap shown = (Bitmap) field(sticker, Will_Soft_StickerView.class, "mBitmap");
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				int alpha = Color.alpha(source.getPixel(x, y));
				assertEquals(alpha, Color.alpha(shown.getPixel(x, y)));
				// Every pixel keeps its alpha; only opaque pixels are compared whole, since with
				// premultiplied alpha the colour read back from a partly transparent pixel can
				// round.
				if (alpha == 255) {
					assertEquals(green, shown.getPixel(x, y));
				}
			}
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void doneSavesFrameWithoutControlsAndShareScreenSendsIt() throws Exception {
		Will_Soft_Overlay overlay = openEditor();
		addSticker(overlay);
		// Storage that can't be written (a file stands where the folder goes): the user is told
		// and no share screen opens.
		File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
		// A file stands where the folder should be made, so the save cannot create it.
		folder.getParentFile().mkdirs();
		assertTrue(folder.createNewFile());
		// Clears earlier intents, so the null check below sees only what Done started.
		shadowOf(overlay).clearNextStartedActivities();
		overlay.btnDone.performClick();
		assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(overlay).getNextStartedActivity());
		// Earlier saves hold every name but one: that one is used and none is overwritten.
		folder.delete();
		folder.mkdirs();
		// Creates Image-0 to Image-9999 except Image-1234.
		for (int n = 0; n < 10000; n++) {
			if (n != 1234) new File(folder, "Image-" + n + ".png").createNewFile();
		}
		overlay.btnDone.performClick();
		File saved = Will_Soft_Overlay.resultingfile;
		assertEquals(new File(folder, "Image-1234.png"), saved);
		Bitmap png = BitmapFactory.decodeFile(saved.getPath());
		// The saved image has the frame's size and is square.
		int size = overlay.bokFrame.getWidth();
		assertEquals(size, png.getWidth());
		assertEquals(size, png.getHeight());
		// The centre pixel comes from the sticker's own colour.
		assertEquals(0xFFFF69B4, png.getPixel(size / 2, size / 2));
		// Where the delete control stood while the sticker was in edit, the photo shows.
		assertEquals(PHOTO, png.getPixel((size - 64) / 2, (size - 64) / 2));

		Will_Soft_Share_Image share = Robolectric.buildActivity(Will_Soft_Share_Image.class,
				shadowOf(overlay).getNextStartedActivity()).setup().get();
		ImageView result = (ImageView) share.findViewById(R.id.ivResult);
		// The share screen shows the saved file at its full width.
		assertEquals(size, result.getDrawable().getIntrinsicWidth());
		((ViewGroup) result.getParent()).getChildAt(1).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		// The send intent carries the URI of the saved file.
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void backReturnsToLauncherClearingTop() throws Exception {
		Will_Soft_Overlay overlay = openEditor();
		overlay.btnBack.performClick();
		Intent back = shadowOf(overlay).getNextStartedActivity();
		assertEquals(Will_Soft_MainActivity.class.getName(), back.getComponent().getClassName());
		// Only FLAG_ACTIVITY_CLEAR_TOP is set, and no other flags.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
	}
}
