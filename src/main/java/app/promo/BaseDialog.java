/*
 * Base for centred dialogs that hold a title, a subclass content view and a bar of up to two
 * buttons. onCreate inflates the shared layout, inserts the subclass content at index 1 of the
 * root, shows any stored title, and adds any buttons already created, negative first. Titles and
 * positive buttons may be set before or after creation: values are stored in fields and applied
 * once the views exist. The button bar keeps the negative button on the left, a spacer in the
 * middle when both are present, and the positive button on the right.
 */
package app.promo;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import app.bridge.ResourceLoader;
import app.util.CommonUtils;

public abstract class BaseDialog extends AlertDialog {

	public Button positiveButton;

	public Button negativeButton;

	public LinearLayout buttonBar;

	public TextView titleView;

	public ViewGroup rootGroup;

	/**
	 * Holds the title text so that setTitle called before onCreate can be applied when titleView
	 * is found.
	 */
	public String title;

	public abstract View createContentView();

	/**
	 * Resolves the string resource right away and updates the view only if it already exists.
	 */
	public void setTitle(int resId) {
		title = getContext().getResources().getString(resId);

		updateTitle();
	}

	public BaseDialog(Context context) {
		super(context);
	}

	/**
	 * Appends the positive button at the end of the bar; a positive button that was never created
	 * is skipped.
	 */
	public final void addPositiveButton() {
		if (positiveButton == null) {
			return;
		}
		buttonBar.addView(positiveButton);

		int lrPadding = ResourceLoader.getDimenByName("dp_25");

		// With two children the bar holds both buttons, so the padding narrows from dp_25 to dp_12
		// and a dp_15 spacer goes between them; for example, negative then positive gives
		// negative, spacer, positive.
		if (buttonBar.getChildCount() == 2) {
			lrPadding = ResourceLoader.getDimenByName("dp_12");

			Space space = new Space(getContext());
			space.setLayoutParams(
					new LinearLayout.LayoutParams(ResourceLoader.getDimenByName("dp_15"), 0));
			buttonBar.addView(space, 1);
		}

		buttonBar.setPadding(lrPadding, 0, lrPadding, 0);
	}

	/**
	 * Puts the negative button at index 0 so it always sits left of any positive button.
	 */
	public final void addNegativeButton() {
		if (negativeButton == null) {
			return;
		}
		// Run before addPositiveButton in onCreate, so the count is 1 here in that order and the
		// spacer is added only by addPositiveButton.
		buttonBar.addView(negativeButton, 0);

		if (buttonBar.getChildCount() == 2) {

			Space space = new Space(getContext());
			space.setLayoutParams(
					new LinearLayout.LayoutParams(ResourceLoader.getDimenByName("dp_15"), 0));
			buttonBar.addView(space, 1);
		}
	}

	/**
	 * The first call creates and styles the button and, if the bar already exists, adds it at
	 * once; later calls only change its text and listener.
	 */
	public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
		if (positiveButton == null) {
			positiveButton = createButton();
			positiveButton.setTextColor(ResourceLoader.getColorByName("uhi_positive_button_color"));
			positiveButton.setBackgroundResource(
					ResourceLoader.getDrawableId("uhi_bg_common_dialog_positive_button"));
			if (buttonBar != null) {
				addPositiveButton();
			}
		}
		positiveButton.setText(text);
		positiveButton.setOnClickListener(listener);
	}

	/**
	 * Width 0 with weight 1 lets one or two buttons share the bar's width equally.
	 */
	public Button createButton() {
		Button button = new Button(getContext());
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ResourceLoader.getDimenByName("sp_17"));
		button.setTypeface(Typeface.DEFAULT_BOLD);
		button.setGravity(Gravity.CENTER);
		// Text size is in pixels taken from the sp_17 dimension, so it is not scaled again.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				0, ResourceLoader.getDimenByName("dp_42")
		);
		layoutParams.weight = 1;
		button.setLayoutParams(layoutParams);
		return button;
	}

	public void updateTitle() {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must contain ll_root, tv_title_dialog and ll_button for the steps below to
		// place content, title and buttons.
		setContentView(ResourceLoader.getLayoutId("uhi_base_dialog"));

		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = CommonUtils.getScreenWidth(getContext());
			window.setAttributes(lp);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉状态栏
		}

		// Index 1 puts the content after the root's first child and before the rest.
		rootGroup = findViewById(ResourceLoader.getViewIdByName("ll_root"));
		if (rootGroup != null) {
			rootGroup.addView(createContentView(), 1);
		}

		titleView = findViewById(ResourceLoader.getViewIdByName("tv_title_dialog"));
		// An empty title leaves whatever text the layout defines.
		if (!TextUtils.isEmpty(title)) {
			updateTitle();
		}

		// Negative before positive is needed for the spacer and padding rules in
		// addPositiveButton.
		buttonBar = findViewById(ResourceLoader.getViewIdByName("ll_button"));
		addNegativeButton();
		addPositiveButton();
	}
}
