/*
 * A ScrollView whose height is capped at fixedHeight pixels, whatever height its parent offers.
 */
package app.promo;

import android.content.Context;
import android.util.Log;
import android.widget.ScrollView;

import app.log.Logger;

public class FixedHeightScrollView extends ScrollView {
    public float fixedHeight;
    public FixedHeightScrollView(Context context,float height) {
        super(context);
        this.fixedHeight = height;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // AT_MOST lets the content be shorter than fixedHeight but never taller; the parent's
            // own height spec is discarded.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)fixedHeight,MeasureSpec.AT_MOST);
        } catch (Exception e){
            Logger.logError(Log.getStackTraceString(e));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
