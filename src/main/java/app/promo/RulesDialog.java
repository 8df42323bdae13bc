/*
 * Bottom-sheet dialog that shows a text block in a scroll view of fixed height under the shared
 * title. createContentView builds the scroll view and sets any message already stored. show, after
 * the dialog is displayed, fills in text when message is null: an audit string if FenneBexManager
 * reports blocked, otherwise an HTML rule from RuleConfig chosen by the device language with
 * English as fallback. The close button is hidden by hideCloseButton.
 */
package app.promo;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;

import app.bridge.ResourceLoader;
import app.config.RuleConfig;
import app.fennebex.FenneBexManager;
import app.log.Logger;
import app.util.CommonUtils;

public class RulesDialog extends BaseBottomSheetDialog {

	public TextView contentView;
	public CharSequence message;
	public String rule;

	public RulesDialog(Context context) {
		super(context);
	}

	@Override
	public View createContentView(ViewGroup rootGroup) {
		Context c = getContext();
		// Without a context the dialog is treated as portrait.
		int orientation = c == null ? Configuration.ORIENTATION_PORTRAIT : c.getResources().getConfiguration().orientation;
		// Portrait gives half the screen height, any other orientation 40 percent; on a 2000 px
		// tall screen that is 1000 px or 800 px.
		float scrollHeight = Configuration.ORIENTATION_PORTRAIT == orientation ? CommonUtils.getScreenHeight(getContext()) / 2f :
		CommonUtils.getScreenHeight(getContext()) * 0.4f;
		FixedHeightScrollView scrollView = new FixedHeightScrollView(getContext(), scrollHeight);
		contentView = new TextView(getContext());
		contentView.setTextColor(Color.parseColor("#555555"));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int padding = ResourceLoader.getDimenByName("dp_12");
		layoutParams.setMargins(padding, 0, padding, 0);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceLoader.getDimenByName("sp_12"));
		// A message set before creation is shown as is; an empty message leaves the view blank.
		if (!TextUtils.isEmpty(message)) {
			contentView.setText(message);
		}

		scrollView.addView(contentView, layoutParams);

		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		scrollParams.setMargins(0, CommonUtils.dpToPx(getContext(), 10), 0, CommonUtils.dpToPx(getContext(), 10));
		scrollView.setLayoutParams(scrollParams);

		return scrollView;
	}

	/**
	 * Called by the base onCreate after the content is attached; the close button is looked up
	 * again and passed to CommonUtils.setInvisible.
	 */
	@Override
	public void hideCloseButton() {
		View closeBtn = findViewById(ResourceLoader.getViewIdByName("close_btn"));
		CommonUtils.setInvisible(closeBtn);
	}

	/**
	 * super.show creates the dialog on first use, so contentView exists by the time it is written
	 * below.
	 */
	@Override
	public void show() {
		super.show();

		// Only a null message triggers the lookup; an empty but non-null message leaves the text
		// blank.
		if (null == this.message) {
			// The audit string replaces the rules whenever the manager reports blocked, without
			// looking at the config.
			if (FenneBexManager.isBlocked()) {
				contentView.setText(ResourceLoader.getFormattedString("uhi_rules_audit"));
			} else {
				if (null == RuleConfig.INSTANCE.config) {
					return;
				}
				// The key is the language code plus "_rule", so a device set to French reads
				// "fr_rule".
				String language = getContext().getResources().getConfiguration().locale.getLanguage();
				try {
					rule = RuleConfig.INSTANCE.config.getString(language + "_rule");
				} catch (JSONException e) {
					Logger.logError("getRule no1 " + language);
				}
				// A missing or empty language entry falls back to "en_rule"; if that is also
				// missing or empty the text stays blank.
				if (TextUtils.isEmpty(rule)) {
					try {
						rule = RuleConfig.INSTANCE.config.getString("en_rule");
					} catch (JSONException e) {
						Logger.logError("getRule no2 " + language);
					}
					if (TextUtils.isEmpty(rule)) {
						return;
					}
				}
				// The rule is parsed as HTML, so its tags become styling in the text view.
				contentView.setText(Html.fromHtml(rule));
			}
		}
	}
}
