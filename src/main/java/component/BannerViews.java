/*
 * Inflates the referral banner layout, keeps its pulsing view in bannerView, and sizes and places
 * the root exactly over the target rectangle.
 */
package component;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.bridge.ResourceLoader;
import guide.GuideStep;

/**
 * The referral share guide's pulsing frame, laid over the share buttons.
 */
public class BannerViews implements GuideStep {
    public View bannerView;

    @Override
    public View createView(LayoutInflater inflater, Rect target) {
        View root = inflater.inflate(ResourceLoader.getLayout("uhi_guide_referral_banner"), null, false);
        bannerView = root.findViewById(ResourceLoader.getViewIdByName("guide_banner"));
        // Size and margins come straight from target: a target of (20,300)-(220,360) gives a
        // 200x60 frame at left 20, top 300.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(target.width(), target.height());
        lp.leftMargin = target.left;
        lp.topMargin = target.top;
        root.setLayoutParams(lp);
        return root;
    }
}
