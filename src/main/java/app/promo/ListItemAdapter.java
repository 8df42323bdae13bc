/*
 * Generic list adapter that inflates one layout per row through ViewHolder and leaves filling each
 * row to a subclass's bindView. getView makes a new holder for a fresh row or reads the holder
 * from a reused row's tag, then binds the item at that position. The items list is held by
 * reference, so its size decides the row count.
 */
package app.promo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ListItemAdapter<T> extends BaseAdapter {

	public Context context;

	public List<T> items;

	public int itemLayoutRes;

	public ListItemAdapter(Context context, List<T> items, int itemLayoutRes) {
		super();
		this.itemLayoutRes = itemLayoutRes;
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public T getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// Returns 0 for every row, so ids cannot tell rows apart.
		return 0;
	}

	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused convertView must have been made by this adapter, because its tag is cast to
		// ViewHolder.
		ViewHolder viewHolder = (convertView == null) ? new ViewHolder(context, parent, itemLayoutRes)
				: (ViewHolder) convertView.getTag();

		bindView(viewHolder, items.get(position), position);
		return viewHolder.rootView;
	}

	/**
	 * Called for every row shown, new or reused, so it must set every view it touches.
	 */
	public abstract void bindView(ViewHolder holder, T item, int position);
}
