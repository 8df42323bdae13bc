/*
 * Draws one rounded bar whose ends are interpolated between the current title's bounds and the
 * next title's bounds. It uses the last position and offset given to onPageScrolled. The geometry
 * and colour setters invalidate to redraw at once, while the interpolator setters do not, so a new
 * interpolator shows at the next redraw.
 */
package indicatorline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import indicatorapi.IPagerIndicator;

/**
 * A line along the bottom under the current title. MODE_MATCH_EDGE spans the title's width,
 * MODE_EXACTLY is lineWidth wide and centred. While scrolling, the left end moves with the start
 * interpolator and the right end with the end interpolator; the colour is colors[page % length].
 */
public class LinePageIndicator extends View implements IPagerIndicator {
    /**
     * Only the value 2 selects MODE_EXACTLY. Any other mode value is drawn like MODE_MATCH_EDGE,
     * because lineLeft and lineRight check only for MODE_EXACTLY.
     */
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_EXACTLY = 2;

    public int mode = MODE_MATCH_EDGE;
    public float lineHeight;
    public float lineWidth;
    public float roundRadius;
    public Interpolator startInterpolator = new LinearInterpolator();
    public Interpolator endInterpolator = new LinearInterpolator();
    public int[] colors = {Color.WHITE};
    public List<Rect> titleBounds = new ArrayList<>();
    public int position;
    public float positionOffset;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF lineRect = new RectF();

    public LinePageIndicator(Context context) {
        super(context);
        // The defaults are 3 dp high and 10 dp wide, so a density of 2 gives 6 px and 20 px.
        float density = context.getResources().getDisplayMetrics().density;
        lineHeight = 3 * density;
        lineWidth = 10 * density;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }

    public void setColors(int... colors) {
        this.colors = colors;
        invalidate();
    }

    @Override
    public void setTitleBounds(List<Rect> bounds) {
        // The list is kept as given, not copied here, so later changes by the caller show at the
        // next draw.
        titleBounds = bounds;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    public float lineLeft(Rect title) {
        // In exact mode the line is centred under the title. For a title spanning 100..180 with
        // lineWidth 20, the centre is 140 and the line runs from 130 to 150.
        return mode == MODE_EXACTLY ? title.exactCenterX() - lineWidth / 2 : title.left;
    }

    public float lineRight(Rect title) {
        return mode == MODE_EXACTLY ? title.exactCenterX() + lineWidth / 2 : title.right;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titleBounds.isEmpty() || colors.length == 0) {
            return;
        }
        int last = titleBounds.size() - 1;
        // The position is clamped to 0..last. On the last page next is the same as current, so the
        // line stays put as the offset grows.
        Rect current = titleBounds.get(Math.min(Math.max(position, 0), last));
        Rect next = titleBounds.get(Math.min(Math.max(position + 1, 0), last));
        // Each end moves from the current title toward the next. With current left 0, next left
        // 100, offset 0.25 and a linear interpolator, left = 25. Giving the two ends different
        // interpolators makes the line stretch and shrink as the page scrolls.
        float left = lineLeft(current) + (lineLeft(next) - lineLeft(current)) * startInterpolator.getInterpolation(positionOffset);
        float right = lineRight(current) + (lineRight(next) - lineRight(current)) * endInterpolator.getInterpolation(positionOffset);
        // The line sits on the view's bottom edge and is lineHeight tall.
        lineRect.set(left, getHeight() - lineHeight, right, getHeight());
        // The colour is the current page's and is not blended with the next one. With 3 colours,
        // page 4 uses colors[1], and a negative position uses colors[0].
        paint.setColor(colors[Math.max(position, 0) % colors.length]);
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }
}
