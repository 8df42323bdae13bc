/*
 * A single-line, centred tab title that switches its text colour and typeface in onSelected. Each
 * setter re-applies the current selection state at once, so setters can be called before or after
 * a title is selected. Both colours start as the text colour the view had when it was built, so
 * selecting it changes nothing visible until setSelectedColor is called.
 */
package indicatortitle;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import indicatorapi.IPagerTitleView;

/**
 * A tab title that shows its normal or selected colour and typeface. setMargins gives the margins
 * (left, top, right, bottom) it keeps inside the navigator.
 */
public class ColorTitleView extends TextView implements IPagerTitleView {
    public int normalColor;
    public int selectedColor;
    public Typeface normalTypeface;
    public Typeface selectedTypeface;
    public boolean titleSelected;

    public ColorTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        // The padding is 10 dp rounded to the nearest pixel, so a density of 1.5 gives 15.5, which
        // becomes 15.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
        setPadding(padding, 0, padding, 0);
        normalColor = getCurrentTextColor();
        selectedColor = normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        onSelected(titleSelected);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        onSelected(titleSelected);
    }

    public void setNormalTypeFace(Typeface typeface) {
        normalTypeface = typeface;
        onSelected(titleSelected);
    }

    public void setSelectedTypeFace(Typeface typeface) {
        selectedTypeface = typeface;
        onSelected(titleSelected);
    }

    public void setMargins(int[] margins) {
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // margins must hold at least four values, in the order left, top, right, bottom, or this
        // throws ArrayIndexOutOfBoundsException. The new params replace any set before, with width
        // wrapping the content and height matching the parent.
        params.setMargins(margins[0], margins[1], margins[2], margins[3]);
        setLayoutParams(params);
    }

    @Override
    public void onSelected(boolean selected) {
        titleSelected = selected;
        setTextColor(selected ? selectedColor : normalColor);
        Typeface typeface = selected ? selectedTypeface : normalTypeface;
        // A null typeface skips setTypeface, so the view keeps the typeface it last applied. For
        // example, when only selectedTypeface is set, a deselected title stays in it.
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
