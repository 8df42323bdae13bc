/*
 * Inflates the referral steps layout, keeps its four step views and the loop view in fields, and
 * hides the steps. It then places the whole block full-width, directly above the target rectangle.
 * The root is measured before it is returned so that its height is known for this placement.
 */
package component;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.bridge.ResourceLoader;
import guide.GuideStep;

/**
 * The referral share guide's steps, placed above the share buttons: four views that fade in one
 * after another and a pulsing pointer (loopView).
 */
public class GuideViews implements GuideStep {
    public View firstView, secondView, thirdView, fourthView, loopView;

    @Override
    public View createView(LayoutInflater inflater, Rect target) {
        View root = inflater.inflate(ResourceLoader.getLayout("uhi_guide_referral_steps"), null, false);
        // findViewById returns null for an id the layout lacks. The loop below skips such nulls,
        // but the field stays null.
        firstView = root.findViewById(ResourceLoader.getViewIdByName("guide_step_1"));
        secondView = root.findViewById(ResourceLoader.getViewIdByName("guide_step_2"));
        thirdView = root.findViewById(ResourceLoader.getViewIdByName("guide_step_3"));
        fourthView = root.findViewById(ResourceLoader.getViewIdByName("guide_step_4"));
        loopView = root.findViewById(ResourceLoader.getViewIdByName("guide_loop"));
        // The steps start hidden; the guide's animator fades them in.
        for (View step : new View[]{firstView, secondView, thirdView, fourthView}) {
            if (step != null) {
                step.setAlpha(0f);
            }
        }
        // Measured at screen width with unbounded height, so getMeasuredHeight gives the block's
        // natural height before it is ever laid out.
        int width = inflater.getContext().getResources().getDisplayMetrics().widthPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The block's bottom meets the target's top: a top of 500 and a height of 180 give a
        // margin of 320. A block taller than the space above clamps to 0 and overlaps the target.
        lp.topMargin = Math.max(0, target.top - root.getMeasuredHeight());
        root.setLayoutParams(lp);
        return root;
    }
}
