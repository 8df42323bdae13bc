/*
 * Shows a full-width dialog with an icon, a title, a content text and a close button, using the
 * emo_dialog_taurus_share layout. onCreate sets up the window, looks up the views, makes the close
 * button dismiss the dialog, and sets the icon when a resource id was given. Calling
 * setCancelable(true) builds the dialog if needed and hides the close button.
 */
package app.promo;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bridge.ResourceLoader;
import app.util.CommonUtils;

public class ShareDialog extends AlertDialog {

	public TextView titleView;

	public TextView contentView;

	public ImageView iconView;

	public ImageView closeButton;

	public int iconRes;

	public ShareDialog(Context context, int iconRes) {
		super(context);

		this.iconRes = iconRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must contain iv_close, since the close button is used without a null check.
		setContentView(ResourceLoader.getLayoutId("emo_dialog_taurus_share"));

		Window window = getWindow();
		// Full screen width and a transparent background let the layout's own shape show edge to
		// edge.
		if (window != null) {
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = CommonUtils.getScreenWidth(getContext());

			window.setAttributes(lp);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉状态栏
		}

		RelativeLayout rootView = findViewById(ResourceLoader.getViewIdByName("rl_root"));
		LinearLayout contentView = findViewById(ResourceLoader.getViewIdByName("ll_content"));
		iconView = findViewById(ResourceLoader.getViewIdByName("iv_icon"));
		titleView = findViewById(ResourceLoader.getViewIdByName("tv_title"));
		this.contentView = findViewById(ResourceLoader.getViewIdByName("tv_content"));

		closeButton = findViewById(ResourceLoader.getViewIdByName("iv_close"));
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// An iconRes of 0 keeps whatever image the layout defines.
		if (0 != iconRes) {
			iconView.setImageResource(iconRes);
		}
	}

	/**
	 * setCancelable(false) changes only cancelability and leaves the close button as it is.
	 */
	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);

		// Making the dialog cancelable removes the close button and its listener, so closing
		// relies on cancelling, such as the back key.
		if (flag) {
			// hide close button when cancelable; create() builds the views when not shown yet
			create();
			closeButton.setVisibility(View.GONE);
			closeButton.setOnClickListener(null);
		}
	}

}
