/*
 * Animates a view's background color between startColor and shadowColor using ArgbEvaluator.
 * initAnimator sets the background to startColor; animateShow interpolates toward shadowColor and
 * attaches a ColorEndListener, while animateDismiss interpolates back without one. Both directions
 * use a fast-out-slow-in curve and the BaseAnimator duration, or zero when isZeroDuration is set.
 */
package popup.animation;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public final class BackgroundColorAnimator extends BaseAnimator {

    /**
     * When true, both directions jump straight to their end color.
     */
    public boolean isZeroDuration = false;
    //for color evaluate
    public ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    public int shadowColor;
    /**
     * Defaults to 0, which as an ARGB int is fully transparent.
     */
    public int startColor = 0;


    public BackgroundColorAnimator(View targetView, int duration, int shadowColor) {
        super(targetView, duration);
        this.shadowColor = shadowColor;
    }

    public BackgroundColorAnimator() {
    }


    @Override
    public void initAnimator() {
        targetView.setBackgroundColor(startColor);
    }

    @Override
    public void animateShow() {
        // Skips when already shown, so repeated calls don't restart the animation; dismiss has no
        // such guard.
        if (isShow) return;
        // Show runs from startColor to shadowColor, so the background ends at shadowColor.
        ValueAnimator alphaAnimator = ValueAnimator.ofObject(argbEvaluator, startColor, shadowColor);
        alphaAnimator.addUpdateListener(animation -> targetView.setBackgroundColor((int) animation.getAnimatedValue()));
        // removeAllListeners clears only Animator listeners, not the update listener added above,
        // so the color updates still run; the end listener is attached afterwards.
        alphaAnimator.removeAllListeners();
        alphaAnimator.addListener(new ColorEndListener(this));
        alphaAnimator.setInterpolator(new FastOutSlowInInterpolator());
        alphaAnimator.setDuration(isZeroDuration ? 0 : animationDuration).start();
    }

    @Override
    public void animateDismiss() {
        // Dismiss runs the opposite way, from shadowColor back to startColor, and adds no end
        // listener.
        ValueAnimator alphaAnimator = ValueAnimator.ofObject(argbEvaluator, shadowColor, startColor);
        alphaAnimator.addUpdateListener(animation -> targetView.setBackgroundColor((int) animation.getAnimatedValue()));
        alphaAnimator.setInterpolator(new FastOutSlowInInterpolator());
        alphaAnimator.setDuration(isZeroDuration ? 0 : animationDuration).start();
    }
}
