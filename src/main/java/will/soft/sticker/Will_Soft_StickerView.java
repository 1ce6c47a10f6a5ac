/*
 * Draws a bitmap through a transform matrix and edits that matrix from touch. ACTION_DOWN chooses
 * what the press does: delete, colour, zoom at the lower right handle, or drag inside the bitmap.
 * ACTION_MOVE then translates, or scales and rotates about the bitmap's centre, and ACTION_UP
 * turns an unmoved drag on a view already in edit into a tap. The corners mapped through the
 * matrix place both the drawn frame and the hit areas, so drawing and touch agree. The listener
 * hooks are protected methods that subclasses can route to their own listeners, so one must be set
 * before the first accepted press.
 */
package will.soft.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import will.soft.Util.Will_Soft_STech_Vector2D;

/**
 * A bitmap over the frame. One finger moves it; the handle at its lower right corner scales and
 * rotates it. In edit mode it shows its frame, the delete control at the upper left and the colour
 * control at the upper right.
 */
public class Will_Soft_StickerView extends View {

	/**
	 * Callbacks for the owner: delete, entering edit, moving to the top and the colour control.
	 */
	public interface OperationListener {
		void onDeleteClick();

		void onEdit(Will_Soft_StickerView stickerView);

		void onTop(Will_Soft_StickerView stickerView);

		void onColorClick(Will_Soft_StickerView stickerView);
	}

	/**
	 * Only ACTION_DOWN sets DRAG or ZOOM, and ACTION_UP resets the mode to NONE.
	 */
	static final int NONE = 0, DRAG = 1, ZOOM = 2;
	protected Bitmap mBitmap;
	/**
	 * Subclasses clear this to hide the colour control at the upper right corner and ignore
	 * presses on it.
	 */
	protected boolean mColorControl = true;
	/**
	 * Maps bitmap coordinates to view coordinates; it is the identity until onSizeChanged centres
	 * the bitmap.
	 */
	private final Matrix mMatrix = new Matrix();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Control circle radius of 12 dp; presses within 1.5 times this hit a control, which is 18 px
	 * at density 1.
	 */
	private final float mRadius;
	private final int mTouchSlop;
	/**
	 * mWasInEdit records whether edit was already on at ACTION_DOWN, because the edit callback may
	 * switch it on before ACTION_UP; mPlaced keeps later size changes from centring again.
	 */
	private boolean mInEdit, mWasInEdit, mMoved, mPlaced;
	private int mMode = NONE;
	private float mDownX, mDownY, mLastX, mLastY;
	private OperationListener mListener;

	public Will_Soft_StickerView(Context context) {
		super(context);
		mRadius = 12 * getResources().getDisplayMetrics().density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOperationListener(OperationListener listener) {
		mListener = listener;
	}

	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		invalidate();
	}

	public void setInEdit(boolean inEdit) {
		mInEdit = inEdit;
		invalidate();
	}

	/**
	 * Shows the source bitmap recoloured: every pixel takes the colour and keeps its own alpha.
	 */
	public void changeImageColor(Bitmap source, int color) {
		// Works on a pixel array, so the source bitmap keeps its colours; colour 0xFF00FF00 on
		// pixel 0x80123456 gives 0x8000FF00.
		int w = source.getWidth(), h = source.getHeight();
		int[] pixels = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = (pixels[i] & 0xFF000000) | (color & 0x00FFFFFF);
		}
		setImageBitmap(Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888));
	}

	// First placed in the middle of the view.
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!mPlaced && mBitmap != null) {
			// Offsets by half the size difference, so a 64 px bitmap in a 320 px view sits at 128,
			// 128; if the bitmap is still null, centring waits for a later size change.
			mMatrix.postTranslate((w - mBitmap.getWidth()) / 2f, (h - mBitmap.getHeight()) / 2f);
			mPlaced = true;
		}
	}

	// The bitmap's corners on the view, clockwise from the upper left, as x, y pairs.
	private float[] corners() {
		// Pairs 0,1 are the delete corner, 2,3 the colour corner, 4,5 the handle and 6,7 the lower
		// left corner.
		float[] c = { 0, 0, mBitmap.getWidth(), 0, mBitmap.getWidth(), mBitmap.getHeight(), 0, mBitmap.getHeight() };
		mMatrix.mapPoints(c);
		return c;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		// Save and restore limit the matrix to the bitmap, so the frame lines and controls are
		// drawn in view coordinates and keep a fixed size under scaling.
		canvas.save();
		canvas.concat(mMatrix);
		drawContent(canvas);
		canvas.restore();
		if (mInEdit) {
			float[] c = corners();
			mPaint.setColor(Color.WHITE);
			mPaint.setStrokeWidth(2);
			// The index (i + 2) % 8 wraps the last edge back to the first corner, which closes the
			// outline.
			for (int i = 0; i < 8; i += 2) {
				canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], mPaint);
			}
			drawControl(canvas, c[0], c[1], Color.RED);
			if (mColorControl) {
				drawControl(canvas, c[2], c[3], Color.BLUE);
			}
			drawControl(canvas, c[4], c[5], Color.GREEN);
		}
	}

	/**
	 * Hook for subclasses to draw more in bitmap coordinates.
	 */
	protected void drawContent(Canvas canvas) {
		canvas.drawBitmap(mBitmap, 0, 0, null);
	}

	private void drawControl(Canvas canvas, float x, float y, int color) {
		mPaint.setColor(color);
		canvas.drawCircle(x, y, mRadius, mPaint);
	}

	private boolean near(float x, float y, float cx, float cy) {
		return Math.hypot(x - cx, y - cy) <= mRadius * 1.5f;
	}

	private boolean contains(float x, float y) {
		// Maps the touch back into bitmap space with the inverse matrix, so the bounds test holds
		// under any rotation or scale.
		Matrix inverse = new Matrix();
		mMatrix.invert(inverse);
		float[] p = { x, y };
		inverse.mapPoints(p);
		return p[0] >= 0 && p[1] >= 0 && p[0] <= mBitmap.getWidth() && p[1] <= mBitmap.getHeight();
	}

	// A touch outside the bitmap and its controls is left to the views below.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		float[] c = corners();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Controls are tested before the body and in this order, so where the controls overlap
			// on a small bitmap the delete control wins.
			if (mInEdit && near(x, y, c[0], c[1])) {
				deleteClick();
				return true;
			}
			if (mInEdit && mColorControl && near(x, y, c[2], c[3])) {
				colorClick();
				return true;
			}
			if (mInEdit && near(x, y, c[4], c[5])) {
				mMode = ZOOM;
			} else if (contains(x, y)) {
				mMode = DRAG;
			} else {
				// Returning false on the down event means this gesture's later events go
				// elsewhere, leaving them to views below.
				return false;
			}
			mWasInEdit = mInEdit;
			mMoved = false;
			mDownX = mLastX = x;
			mDownY = mLastY = y;
			// top() runs on every accepted press; edit() runs only when the view is not yet in
			// edit.
			top();
			if (!mInEdit) {
				edit();
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mMode == DRAG) {
				mMatrix.postTranslate(x - mLastX, y - mLastY);
			} else if (mMode == ZOOM) {
				// The midpoint of opposite corners stays the bitmap's centre under any rotation.
				float cx = (c[0] + c[4]) / 2, cy = (c[1] + c[5]) / 2;
				Will_Soft_STech_Vector2D from = new Will_Soft_STech_Vector2D(mLastX - cx, mLastY - cy);
				Will_Soft_STech_Vector2D to = new Will_Soft_STech_Vector2D(x - cx, y - cy);
				// Scale is the ratio of distances from the centre, so a handle moving from 32√2 to
				// 64√2 px away doubles the size, and the angle between the two vectors gives the
				// rotation.
				float scale = to.length() / from.length();
				// Moves ending within mRadius of the centre change nothing, while mLastX and
				// mLastY still advance.
				if (to.length() > mRadius) {
					mMatrix.postScale(scale, scale, cx, cy);
					mMatrix.postRotate(Will_Soft_STech_Vector2D.getAngle(from, to), cx, cy);
				}
			}
			// Once the finger has left the slop circle around the down point, the gesture stays
			// moved even if it returns.
			mMoved |= Math.hypot(x - mDownX, y - mDownY) > mTouchSlop;
			mLastX = x;
			mLastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			// A tap needs a drag press on a view that was in edit before the press and no travel
			// beyond slop, so the first tap on a view only puts it in edit.
			if (mMode == DRAG && mWasInEdit && !mMoved) {
				tap();
			}
			mMode = NONE;
			return true;
		}
		// Other actions are consumed only while a drag or zoom is in progress.
		return mMode != NONE;
	}

	/**
	 * Protected so a subclass can send these events to its own listener type.
	 */
	protected void deleteClick() {
		mListener.onDeleteClick();
	}

	protected void colorClick() {
		mListener.onColorClick(this);
	}

	protected void edit() {
		mListener.onEdit(this);
	}

	protected void top() {
		mListener.onTop(this);
	}

	// A tap on a sticker already in edit does nothing more.
	protected void tap() {
	}
}
