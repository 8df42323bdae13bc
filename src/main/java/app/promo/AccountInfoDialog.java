/*
 * Shows a confirmation dialog that lists account entries, each as a muted title line over a dark
 * subtitle line. The base dialog's onCreate calls createContentView to pick and inflate a list or
 * grid layout. This class's onCreate then finds the list view in that layout and attaches a
 * ListItemAdapter that builds each row's styled text. The accounts list is held by reference and
 * handed to the adapter as is.
 */
package app.promo;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.bridge.ResourceLoader;

public class AccountInfoDialog extends BaseDialog {

	/**
	 * Read by createContentView to choose the layout and by the row adapter; it must be non-null
	 * before the dialog is created.
	 */
	public List<AccountInfo> accounts;

	public AbsListView listView;

	public static class AccountInfo {

		public String title;

		public String subtitle;

		public AccountInfo(String title, String subtitle) {
			this.title = title;
			this.subtitle = subtitle;
		}
	}

	public AccountInfoDialog(Context context, List<AccountInfo> accounts) {
		super(context);

		this.accounts = accounts;
	}

	@Override
	public View createContentView() {
		// More than three accounts selects the grid layout, so four accounts give the grid and
		// three or fewer give the list.
		View contentView = View.inflate(getContext(),
				ResourceLoader.
						getLayoutId(accounts.size() > 3 ? "emo_confirm_account_info_grid_dialog" : "emo_confirm_account_info_list_dialog"),
				null);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The bottom margin is twice the dp_12 dimension, which spaces the content from the button
		// bar below it.
		layoutParams.setMargins(0, 0, 0, ResourceLoader.getDimenByName("dp_12") * 2);
		contentView.setLayoutParams(layoutParams);
		// The content view is disabled; its children keep their own enabled state.
		contentView.setEnabled(false);

		return contentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs after super.onCreate, which has already inserted the inflated content, so the
		// lookup searches the chosen layout.
		listView = findViewById(ResourceLoader.getViewIdByName("rv_account_info"));
		// If neither layout has rv_account_info, no adapter is set and the dialog shows no rows.
		if (null == listView) {
			return;
		}

		listView.setAdapter(
				new ListItemAdapter<AccountInfo>(getContext(), accounts,
						ResourceLoader.getLayoutId("emo_rv_item_account_info")) {

					// Builds "title\nsubtitle" as one spannable; for a title "Bank" the grey span
					// covers characters 0 to 4, the newline sits at 4 and the subtitle starts at
					// 5.
					public void bindView(ViewHolder holder, AccountInfo account, int position) {
						SpannableStringBuilder strBuilder = new SpannableStringBuilder();

						int start = 0;
						// The title must be non-null because its length is read to bound the span.
						int end = account.title.length();

						strBuilder.append(account.title).append("\n").append(account.subtitle);

						// The span recolours only the title; the subtitle takes the TextView's own
						// colour set just below, so the two lines differ.
						int innerTextColor = Color.parseColor("#BCBCBC");
						strBuilder
								.setSpan(new ForegroundColorSpan(innerTextColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						((TextView) holder.findView(ResourceLoader.getViewIdByName("tv_account_info"))).setTextColor(Color.parseColor("#333333"));
						((TextView) holder.findView(ResourceLoader.getViewIdByName("tv_account_info"))).setText(strBuilder);
					}

				});
	}

}
