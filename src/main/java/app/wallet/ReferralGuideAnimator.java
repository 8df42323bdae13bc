/*
 * Drives the referral share guide for ReferralFragment. playAnimations marks the guide as shown in
 * PrefsStore, fades four guide views in one after another, and starts an endless alpha pulse on
 * the loop view and on the banner view. clearAnimations stops the view animations on whichever of
 * these views exist and, if a hint text was given, hands it to the fragment as reward tips.
 * clearAnimations is the only place the pulses end, so it has to be called after playAnimations.
 */
package app.wallet;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import app.net.PrefsStore;
import app.callback.GuideCallback;
import component.BannerViews;
import component.GuideViews;

public class ReferralGuideAnimator implements GuideCallback {
    /**
     * Text handed to addRewardTips when the guide is cleared; null or empty skips that call.
     */
    public final String hintText;
    public final ReferralFragment fragment;
    public final GuideViews views;
    public final BannerViews bannerViews;

    public ReferralGuideAnimator(ReferralFragment fragment, GuideViews views, BannerViews bannerViews, String hintText) {
        this.fragment = fragment;
        this.views = views;
        this.bannerViews = bannerViews;
        this.hintText = hintText;
    }


    public void playAnimations() {
        // The flag is written first, so it is set even when the guide views are missing and
        // nothing animates.
        PrefsStore.putBoolean("local_guide_referral_share_shown", true);
        // The staged fade-in and the loop pulse need all five guide views; the banner pulse below
        // is checked on its own.
        if (views.firstView != null && views.secondView != null && views.thirdView != null && views.fourthView != null && views.loopView != null) {
            // Fade the four guide views in one after another
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(views.firstView, "alpha", new float[]{0.0F, 1.0F});
            animator1.setDuration(1000L);
            animator1.setInterpolator(new AccelerateDecelerateInterpolator());
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(views.secondView, "alpha", new float[]{0.0F, 1.0F});
            animator2.setStartDelay(500L);
            animator2.setDuration(1000L);
            animator2.setInterpolator(new AccelerateDecelerateInterpolator());
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(views.thirdView, "alpha", new float[]{0.0F, 1.0F});
            animator3.setStartDelay(1000L);
            animator3.setDuration(1000L);
            animator3.setInterpolator(new AccelerateDecelerateInterpolator());
            ObjectAnimator animator4 = ObjectAnimator.ofFloat(views.fourthView, "alpha", new float[]{0.0F, 1.0F});
            animator4.setStartDelay(1500L);
            animator4.setDuration(1000L);
            animator4.setInterpolator(new AccelerateDecelerateInterpolator());
            // Played in sequence, each delay counts from the previous fade's end: first 0 to 1000
            // ms, second 1500 to 2500, third 3500 to 4500, fourth 6000 to 7000.
            set.playSequentially(animator1, animator2, animator3, animator4);
            set.start();
            // REVERSE makes alpha swing 1.0→0.5→1.0 every 1000 ms.
            // Integer.MAX_VALUE repeats keep it going until clearAnimation.
            Animation anim = new AlphaAnimation(1.0F, 0.5F);
            anim.setDuration(500L);
            anim.setRepeatCount(Integer.MAX_VALUE);
            anim.setRepeatMode(Animation.REVERSE);
            views.loopView.startAnimation(anim);
        }

        if (bannerViews.bannerView != null) {
            // Same pulse as the loop view, so the banner flickers between full and half alpha
            // until cleared.
            Animation anim = new AlphaAnimation(1.0F, 0.5F);
            anim.setDuration(500L);
            anim.setRepeatCount(Integer.MAX_VALUE);
            anim.setRepeatMode(Animation.REVERSE);
            bannerViews.bannerView.startAnimation(anim);
        }

    }

    /**
     * Every view is null-checked, so this can be called even when playAnimations animated nothing.
     */
    public void clearAnimations() {
        if (views.loopView != null) {
            views.loopView.clearAnimation();
        }

        if (views.firstView != null) {
            views.firstView.clearAnimation();
        }

        if (views.secondView != null) {
            views.secondView.clearAnimation();
        }

        if (views.thirdView != null) {
            views.thirdView.clearAnimation();
        }

        if (views.fourthView != null) {
            views.fourthView.clearAnimation();
        }

        if (bannerViews.bannerView != null) {
            bannerViews.bannerView.clearAnimation();
        }

        // The reward tips are added only after the animations are cleared, and only when a hint
        // was given.
        if (!TextUtils.isEmpty(hintText)) {
            fragment.addRewardTips(hintText);
        }

    }
}
