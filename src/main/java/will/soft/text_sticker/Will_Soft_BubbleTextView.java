package will.soft.text_sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import will.soft.sticker.Will_Soft_StickerView;

/**
 * A text bubble over the frame: the bitmap gives its bounds and the text is drawn centred in
 * them. It moves, scales and rotates like a sticker and has no colour control; a tap on the bubble
 * in edit asks for new text.
 */
public class Will_Soft_BubbleTextView extends Will_Soft_StickerView {

	public interface OperationListener {
		void onDeleteClick();

		void onEdit(Will_Soft_BubbleTextView bubbleTextView);

		void onClick(Will_Soft_BubbleTextView bubbleTextView);

		void onTop(Will_Soft_BubbleTextView bubbleTextView);
	}

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String mText = "";
	private OperationListener mListener;

	public Will_Soft_BubbleTextView(Context context, int textColor, long id) {
		super(context);
		mColorControl = false;
		mTextPaint.setColor(textColor);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOperationListener(OperationListener listener) {
		mListener = listener;
	}

	public void setText(String text) {
		mText = text;
		invalidate();
	}

	public void setTextColor(int color) {
		mTextPaint.setColor(color);
		invalidate();
	}

	public void setTextTypeface(Typeface typeface) {
		mTextPaint.setTypeface(typeface);
		invalidate();
	}

	@Override
	protected void drawContent(Canvas canvas) {
		super.drawContent(canvas);
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		canvas.drawText(mText, mBitmap.getWidth() / 2f, (mBitmap.getHeight() - fm.ascent - fm.descent) / 2f, mTextPaint);
	}

	@Override
	protected void deleteClick() {
		mListener.onDeleteClick();
	}

	@Override
	protected void edit() {
		mListener.onEdit(this);
	}

	@Override
	protected void top() {
		mListener.onTop(this);
	}

	@Override
	protected void tap() {
		mListener.onClick(this);
	}
}
