/*
 * Holds one inflated row view and caches its child views by id, so repeated lookups while binding
 * skip findViewById. The holder stores itself as the row's tag, which lets ListItemAdapter get it
 * back from a reused row.
 */
package app.promo;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {

	public View rootView;

	public SparseArray<View> views;

	public ViewHolder(Context context, ViewGroup parent, int layoutResId) {
		views = new SparseArray<View>();
		// Inflating with the parent but not attaching gives the row the parent's layout parameters
		// while leaving adding it to the list.
		rootView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
		// set holder to rootView
		rootView.setTag(this);
	}

	/**
	 * The cast to T is unchecked, so asking for the wrong view type fails only when the result is
	 * used.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		View view = views.get(id);
		// A missing id stores null, so the next call with that id searches the row again.
		if (null == view) {
			view = rootView.findViewById(id);
			views.put(id, view);
		}
		return (T) view;
	}
}
