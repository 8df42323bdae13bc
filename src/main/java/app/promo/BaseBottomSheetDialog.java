/*
 * Base for dialogs that sit at the bottom of the screen at full width under a shared title and
 * close button. In onCreate it inflates the common layout, sets up the window, and asks the
 * subclass for a content view, which it places under the title. It then calls the subclass's
 * hideCloseButton and wires the close button to dismiss. Subclasses provide the content view and
 * decide what happens to the close button.
 */
package app.promo;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bridge.ResourceLoader;
import app.util.CommonUtils;

public abstract class BaseBottomSheetDialog extends AlertDialog {

	public TextView titleView;
	public abstract View createContentView(ViewGroup rootGroup);
	public abstract void hideCloseButton();

	public Context context;

	/**
	 * titleView is set only in onCreate, so this works only after the dialog has been created.
	 */
	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	public BaseBottomSheetDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceLoader.getLayoutId("emo_bottom_sheet_dialog"));

		titleView = findViewById(ResourceLoader.getViewIdByName("tv_title"));
		View closeBtn = findViewById(ResourceLoader.getViewIdByName("close_btn"));
		// The window is given the full screen width and bottom gravity, which places the dialog
		// across the bottom edge; a transparent background lets the layout's own shape show.
		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = CommonUtils.getScreenWidth(getContext());
			lp.gravity = Gravity.BOTTOM;
			window.setAttributes(lp);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉状态栏
		}

		// Both the content view and the hideCloseButton call depend on rl_root being found;
		// without it neither runs.
		RelativeLayout rootGroup = findViewById(ResourceLoader.getViewIdByName("rl_root"));
		if (rootGroup != null) {
			View view = createContentView(rootGroup);
			if (view != null) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT
				);
				// The content is placed directly below the title with a 1 dp gap; this needs
				// tv_title to exist, since its id is read here.
				layoutParams.topMargin = CommonUtils.dpToPx(context, 1);
				layoutParams.addRule(RelativeLayout.BELOW, titleView.getId());
				rootGroup.addView(view, layoutParams);
			}

			// Called after the content is added and before the close listener is set, so a
			// subclass can still hide or change the close button.
			hideCloseButton();
		}

		// The dismiss listener is attached even if the subclass hid the button.
		if (null != closeBtn) {
			closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

}
