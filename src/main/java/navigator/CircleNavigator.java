/*
 * Draws a page indicator as a row of stroked circles plus one filled circle, moved by pager
 * callbacks. onPageSelected sets currentIndex; onPageScrolled sets indicatorX, which overrides the
 * fill's position whenever it is non-negative. Count and size changes reset indicatorX to -1, so
 * the fill falls back to currentIndex. A touch release picks the circle nearest the touch for the
 * click listener.
 */
package navigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import indicatorapi.IPagerNavigator;

/**
 * A row of circle outlines with the current page's circle filled. Pager positions are taken modulo
 * the circle count, so an endless pager shows its real page. With followTouch the filled circle
 * slides along while the pager scrolls; without it, it moves when a page is selected.
 */
public class CircleNavigator extends View implements IPagerNavigator {
    public int circleCount;
    public int circleColor = Color.WHITE;
    /**
     * Null means the filled circle uses circleColor.
     */
    public Integer selectedCircleColor;
    public boolean followTouch = true;
    public CircleClickListener circleClickListener;
    public int radius;
    public int spacing;
    public int strokeWidth;
    public int currentIndex;
    /**
     * -1 means no scroll position is held, and onDraw centres the fill on circleX(currentIndex).
     */
    public float indicatorX = -1;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface CircleClickListener {
        void onClick(int index);
    }

    public CircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Dp to pixels with rounding: at density 3 the radius is (int)(10.5 + 0.5) = 11 px,
        // spacing 24 px and stroke 3 px; the stroke never drops below 1 px.
        radius = (int) (3.5f * density + 0.5f);
        spacing = (int) (8 * density + 0.5f);
        strokeWidth = Math.max(1, (int) (density + 0.5f));
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
        // A new count moves every centre, so any stored scroll position is dropped and the view is
        // measured again.
        indicatorX = -1;
        requestLayout();
        invalidate();
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }

    public void setSelectedCircleColor(int selectedCircleColor) {
        this.selectedCircleColor = selectedCircleColor;
        invalidate();
    }

    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    public void setCircleClickListener(CircleClickListener listener) {
        circleClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + contentWidth();
        int height = getPaddingTop() + getPaddingBottom() + 2 * (radius + strokeWidth);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    public int contentWidth() {
        // Each circle takes its diameter plus the stroke on both sides, with spacing between
        // neighbours: 3 circles at radius 11, stroke 3 and spacing 24 give 3 * 28 + 2 * 24 = 132
        // px.
        return circleCount <= 0 ? 0 : circleCount * 2 * (radius + strokeWidth) + (circleCount - 1) * spacing;
    }

    /** The centre x of circle index, the row centred in the view. */
    public float circleX(int index) {
        // Half the free width goes to the left of the row: with width 200, no padding and content
        // 132, left is 34 and circle 0 is centred at 34 + 14 = 48.
        int left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth()) / 2;
        return left + radius + strokeWidth + index * (2 * (radius + strokeWidth) + spacing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circleCount <= 0) {
            return;
        }
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(circleColor);
        for (int i = 0; i < circleCount; i++) {
            canvas.drawCircle(circleX(i), y, radius, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(selectedCircleColor != null ? selectedCircleColor : circleColor);
        // The fill's radius grows by half the stroke so it covers the whole outline, whose stroke
        // is centred on radius.
        canvas.drawCircle(indicatorX >= 0 ? indicatorX : circleX(currentIndex), y, radius + strokeWidth / 2f, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (!followTouch || circleCount <= 0) {
            return;
        }
        // The modulo maps an endless pager's position onto a circle: position 7 with 5 circles is
        // circle 2.
        int index = position % circleCount;
        // From the last circle the pager wraps to the first; the fill jumps there at half way.
        if (index + 1 < circleCount) {
            // Linear interpolation between neighbouring centres: offset 0.25 puts the fill a
            // quarter of the way to the next circle.
            indicatorX = circleX(index) + (circleX(index + 1) - circleX(index)) * positionOffset;
        } else {
            indicatorX = circleX(positionOffset < 0.5f ? index : 0);
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (circleCount <= 0) {
            return;
        }
        currentIndex = position % circleCount;
        // Without followTouch no scroll position is kept, so the fill snaps to the new
        // currentIndex.
        if (!followTouch) {
            indicatorX = -1;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (circleClickListener == null || circleCount <= 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int nearest = 0;
            // Linear search for the centre closest to the touch x; on a tie the lower index is
            // kept.
            for (int i = 1; i < circleCount; i++) {
                if (Math.abs(circleX(i) - event.getX()) < Math.abs(circleX(nearest) - event.getX())) {
                    nearest = i;
                }
            }
            circleClickListener.onClick(nearest);
        }
        // Consuming every event while a listener is set is what lets this view receive the
        // ACTION_UP that follows ACTION_DOWN.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A stored indicatorX was computed for the old width, so it is dropped until the next
        // scroll.
        indicatorX = -1;
    }
}
