// Stand-in for the third-party marquee view library (com.ugg.marqueeviewlibrary): the factory that
// turns a list of items into the TextViews a SimpleMarqueeView flips through.
package com.ugg.marqueeviewlibrary;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes one TextView per item; an item's text is the item itself or its String.valueOf.
 */
public class SimpleMF<T> {
    public final Context context;
    public final List<TextView> views = new ArrayList<>();

    public SimpleMF(Context context) {
        this.context = context;
    }

    public void setData(List<T> data) {
        views.clear();
        for (T item : data) {
            TextView view = new TextView(context);
            view.setText(item instanceof CharSequence ? (CharSequence) item : String.valueOf(item));
            views.add(view);
        }
    }
}
