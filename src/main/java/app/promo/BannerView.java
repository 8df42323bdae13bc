/*
 * Shows a rotating image banner from the ui.banner library and can lay a short caption over one of
 * its corners. Both constructors store their arguments and then call initViews, which creates the
 * Banner, sets its delay, corner radius and items, and adds it full size. When the caption text is
 * non-empty, initViews also measures the text and adds a caption TextView in the corner chosen by
 * gravity, with a rounded background. A click listener can be attached after construction with
 * setBannerClickListener, which forwards it to the Banner.
 */
package app.promo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.bridge.ResourceLoader;
import app.log.Logger;
import app.util.CommonUtils;
import ui.banner.Banner;
import ui.banner.BannerClickListener;
import ui.banner.BannerItem;

public class BannerView extends FrameLayout {

	/**
	 * Every constructor overwrites this default with its delayMillis argument before the Banner
	 * reads it.
	 */
	public long delayMillis = 3 * 1000;
	public String text = "";
	/**
	 * Corner index for the caption, 0 top-start, 1 top-end, 2 bottom-start, 3 bottom-end;
	 * initViews reads it during construction, so it is always 1 then, and later changes do not
	 * move an existing caption.
	 */
	public int gravity = 1;
	public int cornerRadius;

	/**
	 * Replaced by the constructor argument and passed to Banner.setData in initViews.
	 */
	public List<? extends BannerItem> items = new ArrayList();

	/**
	 * Still null while the constructor runs initViews, so the Banner starts without a listener
	 * until setBannerClickListener is called.
	 */
	public BannerClickListener clickListener;
	public Banner banner;

	public BannerView(Context context, List<? extends BannerItem> items, String text, long delayMillis) {
		super(context);
		this.items = items;
		this.text = text;
		this.delayMillis = delayMillis;
		initViews(context);
	}

	public BannerView(Context context, List<? extends BannerItem> items, String text, long delayMillis,
			int cornerRadius) {
		super(context);
		this.items = items;
		this.text = text;
		this.delayMillis = delayMillis;
		this.cornerRadius = cornerRadius;
		initViews(context);
	}

	/**
	 * Runs from both constructors; fields set in a constructor body before this call, such as
	 * cornerRadius, are already in effect here.
	 */
	public final void initViews(Context context) {
		// Zero, whether from the three-argument constructor or passed explicitly, selects the
		// dp_10 dimension as the radius.
		if (cornerRadius == 0) {
			cornerRadius = ResourceLoader.getDimenByName("dp_10");
		}

		// The Banner is created and configured only when none exists yet, so a second call would
		// add the same Banner again without reconfiguring it.
		if (banner == null) {
			banner = new Banner(context);
			banner.setDelay(delayMillis);
			banner.setRadiusCorner(cornerRadius);
			Logger.logWarn("banner new mBanner onClick");
			banner.setBannerClickListener(clickListener);
			banner.setData(this.items);
		}
		FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		addView(banner, bannerParams);

		// An empty or null caption skips the caption view entirely and leaves only the banner.
		if (!TextUtils.isEmpty(text)) {
			TextView captionView = new TextView(context);
			captionView.setPadding(ResourceLoader.getDimenByName("dp_8"), 0,
					ResourceLoader.getDimenByName("dp_8"), 0);
			captionView.setTextSize(10);
			captionView.setText(text);
			captionView.setTextColor(Color.WHITE);

			FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			ShapeDrawable background;
			textParams.gravity = Gravity.CENTER;
			Paint paint = captionView.getPaint();
			// The background width is the measured text width plus dp_16, which matches the dp_8
			// left and right padding set on the caption.
			int width = (int) paint.measureText(text) + ResourceLoader.getDimenByName("dp_16");
			Rect bounds = new Rect();
			// The height comes from the glyph bounds of the actual text, not from the font's line
			// height.
			paint.getTextBounds(text, 0, text.length(), bounds);
			int height = bounds.height();
			// A gravity outside 0 to 3 keeps the centred gravity set above and gives the caption
			// no background.
			switch (gravity) {
				case 0:
					textParams.gravity = Gravity.TOP | Gravity.START;
					background = CommonUtils.createRoundRectDrawable(width, height, cornerRadius, Color.parseColor("#88000000"), 0, 1);
					captionView.setBackground(background);
					break;
				case 1:
					textParams.gravity = Gravity.TOP | Gravity.END;
					background = CommonUtils.createRoundRectDrawable(width, height, cornerRadius, Color.parseColor("#88000000"), 2, 3);
					captionView.setBackground(background);
					break;
				case 2:
					textParams.gravity = Gravity.BOTTOM | Gravity.START;
					background = CommonUtils.createRoundRectDrawable(width, height, cornerRadius, Color.parseColor("#88000000"), 4, 5);
					captionView.setBackground(background);
					break;
				case 3:
					textParams.gravity = Gravity.BOTTOM | Gravity.END;
					background = CommonUtils.createRoundRectDrawable(width, height, cornerRadius, Color.parseColor("#88000000"), 6, 7);
					captionView.setBackground(background);
					break;
			}
			addView(captionView, textParams);
		}
	}

	/**
	 * The listener is stored and, once the Banner exists, which is always after construction,
	 * passed straight to it.
	 */
	public void setBannerClickListener(BannerClickListener listener) {
		clickListener = listener;
		if (banner != null) {
			banner.setBannerClickListener(clickListener);
		}
	}
}
