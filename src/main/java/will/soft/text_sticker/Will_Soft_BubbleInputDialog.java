/*
 * Dialog built in code with a text field above a Done button; the owner sets the target bubble and
 * the callback before showing it, and Done passes both on and dismisses.
 */
package will.soft.text_sticker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Asks for a bubble's new text. Done hands the bubble and the text to the callback and closes.
 */
public class Will_Soft_BubbleInputDialog extends Dialog {

	public interface CompleteCallBack {
		void onComplete(View bubbleTextView, String str);
	}

	private final EditText mEditText;
	private Will_Soft_BubbleTextView mBubbleTextView;
	private CompleteCallBack mCompleteCallBack;

	public Will_Soft_BubbleInputDialog(Context context) {
		super(context);
		// The field lives as long as the dialog, so it keeps its last text between showings unless
		// the owner clears it.
		mEditText = new EditText(context);
		Button done = new Button(context);
		done.setText("Done");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback must be set before Done is pressed; the bubble is passed as given,
				// null included.
				mCompleteCallBack.onComplete(mBubbleTextView, mEditText.getText().toString());
				dismiss();
			}
		});
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(mEditText);
		layout.addView(done);
		setContentView(layout);
	}

	public void setCompleteCallBack(CompleteCallBack callBack) {
		mCompleteCallBack = callBack;
	}

	public void setBubbleTextView(Will_Soft_BubbleTextView bubbleTextView) {
		mBubbleTextView = bubbleTextView;
	}
}
