package app.effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import effect.Particle;
import particles.Initializer;
import particles.modifier.AlphaAnimation2;

/**
 * A one-shot burst of coins drawn over an activity's view: the coins spread from an emitter, then
 * fly to a target view at the end of their life. It adds itself to the parent view when started
 * and removes itself when the animator ends or is cancelled.
 * <p>
 * Particle fields as used here: offsetX/offsetY start offset (px), x/y acceleration (dp per ms²),
 * speed rotation speed (degrees per second), angle start rotation (degrees), scale size factor.
 */
public class CoinEffectView extends View {
    public final int maxParticles;
    public final Drawable drawable;
    /** How long each coin lives, in ms. */
    public final long duration;
    public final ViewGroup parentView;
    public final float dpToPx;
    public final List<Initializer> initializers = new ArrayList<>();
    public final List<AlphaAnimation2> animationSteps = new ArrayList<>();
    public final List<Coin> coins = new ArrayList<>();
    public final Random random = new Random();
    public ValueAnimator animator;

    public float speedMin, speedMax;
    public int angleMin, angleMax;
    public View target;
    public long flyDuration;
    public Interpolator flyInterpolator;

    public CoinEffectView(Activity activity, int maxParticles, Drawable drawable, long duration, int parentViewId) {
        super(activity);
        this.maxParticles = maxParticles;
        this.drawable = drawable.mutate();
        this.duration = duration;
        this.parentView = activity.findViewById(parentViewId);
        this.dpToPx = activity.getResources().getDisplayMetrics().density;
    }

    /** Each coin starts at a speed in [speedMin, speedMax] dp per ms and a direction in [angleMin, angleMax] degrees. */
    public void emit(float speedMin, float speedMax, int angleMin, int angleMax) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.angleMin = angleMin;
        this.angleMax = angleMax;
    }

    /** In the last flyDuration ms of their life the coins fly to the centre of target. */
    public void flyTo(View target, long flyDuration, Interpolator interpolator) {
        this.target = target;
        this.flyDuration = flyDuration;
        this.flyInterpolator = interpolator;
    }

    /** Bursts maxParticles coins from the centre of emitter, delay ms from now. */
    public void startAfter(View emitter, int delay) {
        if (parentView == null || emitter == null) {
            return;
        }
        float[] origin = centreOf(emitter);
        for (int i = 0; i < maxParticles; i++) {
            Particle p = new Particle();
            for (Initializer initializer : initializers) {
                initializer.initialize(p, random);
            }
            float speed = (speedMin + random.nextFloat() * (speedMax - speedMin)) * dpToPx;
            double direction = Math.toRadians(angleMin + random.nextFloat() * (angleMax - angleMin));
            coins.add(new Coin(p, origin[0] + p.offsetX, origin[1] + p.offsetY,
                    (float) (speed * Math.cos(direction)), (float) (speed * Math.sin(direction))));
        }
        final float[] end = target != null ? centreOf(target) : null;
        parentView.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        animator = ValueAnimator.ofFloat(0f, duration);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long millis = ((Float) animation.getAnimatedValue()).longValue();
                for (Coin coin : coins) {
                    coin.update(millis, end);
                }
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                coins.clear();
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(CoinEffectView.this);
                }
            }
        });
        animator.start();
    }

    /** The centre of view, in this effect's (the parent view's) coordinates. */
    public float[] centreOf(View view) {
        int[] parentPos = new int[2];
        int[] viewPos = new int[2];
        parentView.getLocationInWindow(parentPos);
        view.getLocationInWindow(viewPos);
        return new float[]{viewPos[0] - parentPos[0] + view.getWidth() / 2f,
                viewPos[1] - parentPos[1] + view.getHeight() / 2f};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int halfWidth = drawable.getIntrinsicWidth() / 2;
        int halfHeight = drawable.getIntrinsicHeight() / 2;
        drawable.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
        for (Coin coin : coins) {
            canvas.save();
            canvas.translate(coin.currentX, coin.currentY);
            canvas.rotate(coin.rotation);
            canvas.scale(coin.particle.scale, coin.particle.scale);
            // An anticipating interpolator can overshoot the 0..255 range.
            drawable.setAlpha(Math.max(0, Math.min(255, coin.particle.alpha)));
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    /** One coin's motion. */
    public class Coin {
        public final Particle particle;
        public final float startX, startY, speedX, speedY;
        public float currentX, currentY, rotation;
        /** Where the coin was when it began flying to the target. */
        public float flyStartX = Float.NaN, flyStartY;

        public Coin(Particle particle, float startX, float startY, float speedX, float speedY) {
            this.particle = particle;
            this.startX = currentX = startX;
            this.startY = currentY = startY;
            this.speedX = speedX;
            this.speedY = speedY;
            this.rotation = particle.angle;
        }

        public void update(long millis, float[] end) {
            for (AlphaAnimation2 step : animationSteps) {
                step.apply(particle, millis);
            }
            rotation = particle.angle + particle.speed * millis / 1000f;
            long flyStart = duration - flyDuration;
            if (end != null && millis >= flyStart) {
                if (Float.isNaN(flyStartX)) {
                    flyStartX = currentX;
                    flyStartY = currentY;
                }
                float fraction = flyInterpolator.getInterpolation((millis - flyStart) / (float) flyDuration);
                currentX = flyStartX + (end[0] - flyStartX) * fraction;
                currentY = flyStartY + (end[1] - flyStartY) * fraction;
            } else {
                currentX = startX + speedX * millis + particle.x * dpToPx * millis * millis / 2f;
                currentY = startY + speedY * millis + particle.y * dpToPx * millis * millis / 2f;
            }
        }
    }
}
