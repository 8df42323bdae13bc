// Stand-in for the third-party marquee view library (com.ugg.marqueeviewlibrary): a ViewFlipper that
// shows its factory's items one after another, sliding up.
package com.ugg.marqueeviewlibrary;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * Flips through the TextViews of a SimpleMF every three seconds. The text setters apply to the
 * current items and to those of a factory set later.
 */
public class SimpleMarqueeView<T> extends ViewFlipper {
    public Integer textColor;
    public float textSize;
    public Typeface typeface;
    public TextUtils.TruncateAt ellipsize;
    public Boolean singleLine;

    public SimpleMarqueeView(Context context) {
        this(context, null);
    }

    public SimpleMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    public void setMarqueeFactory(SimpleMF<T> factory) {
        stopFlipping();
        removeAllViews();
        for (TextView view : factory.views) {
            if (view.getParent() == null) {
                addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        applyStyle();
    }

    public void setTextColor(int color) {
        textColor = color;
        applyStyle();
    }

    public void setTextSize(float size) {
        textSize = size;
        applyStyle();
    }

    public void setTextTypeface(Typeface typeface) {
        this.typeface = typeface;
        applyStyle();
    }

    public void setTextEllipsize(TextUtils.TruncateAt ellipsize) {
        this.ellipsize = ellipsize;
        applyStyle();
    }

    public void setTextSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        applyStyle();
    }

    // One item alone is shown without flipping.
    @Override
    public void startFlipping() {
        if (getChildCount() > 1) {
            super.startFlipping();
        }
    }

    private void applyStyle() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView view = (TextView) getChildAt(i);
            view.setGravity(Gravity.CENTER_VERTICAL);
            if (textColor != null) {
                view.setTextColor(textColor);
            }
            if (textSize > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
            if (typeface != null) {
                view.setTypeface(typeface);
            }
            if (ellipsize != null) {
                view.setEllipsize(ellipsize);
            }
            if (singleLine != null) {
                view.setSingleLine(singleLine);
            }
        }
    }
}
