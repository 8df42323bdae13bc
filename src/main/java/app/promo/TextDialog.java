/*
 * Base dialog whose content is a single centred message in dark text. The message must be set
 * before the dialog is created, because createContentView reads it once. After the base onCreate,
 * it replaces the button bar's side padding with dp_13.
 */
package app.promo;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bridge.ResourceLoader;

public class TextDialog extends BaseDialog {

	public TextView messageView;

	public CharSequence message;

	public TextDialog(Context context) {
		super(context);
	}

	/**
	 * Runs from the base onCreate; the message view is kept so callers can change its text
	 * afterwards.
	 */
	@Override
	public View createContentView() {
		messageView = new TextView(getContext());
		int padding = ResourceLoader.getDimenByName("dp_12");
		// The bottom padding is twice the side padding, leaving more space above the buttons than
		// at the sides.
		messageView.setPadding(padding, 0, padding, padding * 2);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		messageView.setLayoutParams(layoutParams);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceLoader.getDimenByName("sp_12"));
		messageView.setTextColor(Color.parseColor("#333333"));
		// A null or empty message leaves the view empty.
		if (!TextUtils.isEmpty(message)) {
			messageView.setText(message);
		}
		return messageView;
	}

	/**
	 * Runs after the base has added the buttons, so its padding wins over the values chosen by
	 * addPositiveButton.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int padding = ResourceLoader.getDimenByName("dp_13");

		// A positive button added later through setPositiveButton sets the padding again and
		// replaces this value.
		buttonBar.setPadding(padding, 0, padding, 0);
	}
}
