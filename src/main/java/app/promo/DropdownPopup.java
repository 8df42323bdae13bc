/*
 * Builds a popup that shows a title above a list of strings and, when a row is tapped, copies that
 * string into the listener's host input field and moves the cursor to its end. initView runs from
 * the constructor and assembles the title, list and adapter in a vertical layout; the adapter
 * shares the same items list object. Any exception while building is swallowed, which can leave
 * the popup without content. Clicks reach the input field only if the adapter's own listener field
 * is non-null and is a ButtonCallbackAdapter.
 */
package app.promo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.bridge.ResourceLoader;
import app.util.CommonUtils;
import app.wallet.ButtonCallbackAdapter;

public class DropdownPopup extends PopupWindow {

	public SelectionListener listener;

	public PopupItemAdapter adapter;

	/**
	 * The adapter keeps this same list object, so adding strings here changes what the adapter
	 * reports on its next getCount call.
	 */
	public List<String> items = new ArrayList<String>();

	/**
	 * Declares no methods; its only use is as the type of the listener, which the row click
	 * handler casts.
	 */
	public interface SelectionListener {

	}

	public DropdownPopup(Context context) {
		super(context);

		initView(context);
	}

	public final void initView(Context context) {
		// A failure anywhere below is caught and ignored, and the popup keeps whatever was set
		// before the exception.
		try {
			LinearLayout view = new LinearLayout(context);
			view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			view.setOrientation(LinearLayout.VERTICAL);

			// create title
			TextView title = new TextView(context);
			title.setTextColor(ResourceLoader.getColorByName("primaryDarkTextColor"));
			title.setTextSize(14);
			title.setBackground(ResourceLoader.getDrawableByName("emo_bg_title_upi_maybe_input_popup"));
			// A missing or failing title string leaves the title empty but lets the rest of the
			// popup be built.
			try {
				title.setText(
						ResourceLoader.getString("emo_title_upi_maybe_input_popup"));
			} catch (Exception e) {
			}
			int titlePaddingLR = CommonUtils.dpToPx(context, 5);
			int titlePaddingTB = CommonUtils.dpToPx(context, 2);
			title.setPadding(titlePaddingLR, titlePaddingTB, titlePaddingLR, titlePaddingTB);
			title.setElevation(4);

			// create inputs list view
			ListView itemsList = new ListView(context);
			itemsList.setBackground(
					ResourceLoader.getDrawableByName("emo_bg_confirm_account_info_list"));
			itemsList.setSelector(ResourceLoader.getDrawableByName("emo_item_selector_maybe_input_list"));
			// remove divider
			ColorDrawable divider = new ColorDrawable(Color.parseColor("#00000000"));
			itemsList.setDivider(divider);
			adapter = new PopupItemAdapter(context, items);
			// Copies the listener as it is during construction, when it is still null; assigning
			// DropdownPopup.listener later does not reach the adapter, so adapter.listener must be
			// set directly.
			adapter.listener = listener;
			itemsList.setAdapter(adapter);

			LinearLayout.LayoutParams titleLLP = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			titleLLP.setMargins(CommonUtils.dpToPx(context, 4.5f), 0, CommonUtils.dpToPx(context, 4.5f), 0);

			LinearLayout.LayoutParams lvLLP = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The negative top margin of 6 dp pulls the list up under the title so the two overlap
			// slightly.
			lvLLP.topMargin = CommonUtils.dpToPx(context, -6);

			// add sub views to content view
			view.addView(title, titleLLP);
			view.addView(itemsList, lvLLP);

			// set the view to popup window
			this.setContentView(view);
			// set background drawable
			this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		} catch (Exception e) {
		}
	}

	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
	}

	/**
	 * Adapter that renders each string as a single-line TextView row whose tap fills the host
	 * input.
	 */
	public static class PopupItemAdapter extends BaseAdapter {

		public List<String> items;

		public Context context;

		public SelectionListener listener;

		public PopupItemAdapter(Context context, List<String> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int index) {
			return items.get(index);
		}

		@Override
		public long getItemId(int index) {
			// The id is just the row position.
			return index;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ItemTag tag;
			try {
				// A reused row carries an ItemTag set when it was first built, so only its label
				// reference is read.
				if (null != convertView) {
					// get tag only
					tag = (ItemTag) convertView.getTag();

				} else {
					// A new row is a bare TextView that is both the row view and the tag's label.
					tag = new ItemTag();

					TextView textView = new TextView(context);
					textView.setGravity(Gravity.RIGHT | Gravity.END);
					textView.setTextColor(0xFF020009);
					int padding = CommonUtils.dpToPx(context, 5);
					int paddingTB = CommonUtils.dpToPx(context, 2);
					textView.setPadding(padding, paddingTB, padding, paddingTB);
					textView.setSingleLine(true);
					textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					// A repeat limit of -1 makes the marquee repeat without end for text too long
					// to fit.
					textView.setMarqueeRepeatLimit(-1);
					textView.setTextSize(14);
					tag.label = textView;

					// tag the elements to convert view
					textView.setTag(tag);
					convertView = textView;
				}

				try {
					tag.label.setText(items.get(position));
				} catch (Exception e) {
				}
				// A fresh listener is set on each bind so a reused row acts on its current
				// position, not the one it was built for.
				tag.label.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Nothing happens while listener is null; otherwise it must be a
						// ButtonCallbackAdapter whose host has an upiInput field.
						if (null != listener) {
							final String item = items.get(position);

							// fill the owner's input field with the chosen item
							ButtonCallbackAdapter callback = (ButtonCallbackAdapter) listener;
							callback.host.upiInput.setText(item);
							callback.host.upiInput.setSelection(item.length());
						}
					}
				});
			} catch (Exception e) {
			}

			return convertView;
		}

		public static class ItemTag {

			public TextView label;
		}
	}

}
