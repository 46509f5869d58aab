/*
 * Slides a view in from one edge while fading it in, and back out while fading out. initAnimator
 * records the view's current translation as the resting position, makes the view transparent and
 * offsets it by its measured width or height toward the edge named by popupAnimation; that offset
 * becomes the end position. animateShow returns to the resting position at full alpha and attaches
 * a TranslateEndListener; animateDismiss goes back to the offset at alpha 0. initAnimator needs a
 * measured view, since an unmeasured one reports zero size and gets no offset.
 */
package popup.animation;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.lxj.xpopup.enums.PopupAnimation;

/**
 * Description: 平移加透明度的动画特效
 */
public final class TranslateAlphaAnimator extends BaseAnimator {

    public float startTranslationX;
    public float startTranslationY;
    public float endTranslationX;
    public float endTranslationY;

    public TranslateAlphaAnimator(View targetView, int animationDuration, PopupAnimation popupAnimation) {
        super(targetView, animationDuration, popupAnimation);
    }


    @Override
    public void initAnimator() {
        // Records the resting translation so that show can return to it.
        startTranslationX = targetView.getTranslationX();
        startTranslationY = targetView.getTranslationY();
        targetView.setAlpha(0f);
        // Any other PopupAnimation value leaves the translation unchanged, so the view only fades.
        switch (popupAnimation) {
            case TranslateAlphaFromLeft:
                // Example: a view measured 300 px wide with a resting translationX of 0 starts at
                // -300, off to its left.
                targetView.setTranslationX(-targetView.getMeasuredWidth());
                break;
            case TranslateAlphaFromTop:
                targetView.setTranslationY(-targetView.getMeasuredHeight());
                break;
            case TranslateAlphaFromRight:
                targetView.setTranslationX(targetView.getMeasuredWidth());
                break;
            case TranslateAlphaFromBottom:
                targetView.setTranslationY(targetView.getMeasuredHeight());
                break;
        }
        // Read back after the switch, so the end position is the offset start, or the resting
        // position for unmatched animations.
        endTranslationX = targetView.getTranslationX();
        endTranslationY = targetView.getTranslationY();
    }


    @Override
    public void animateShow() {
        // Skips when already shown, so a second call doesn't restart the slide.
        if (isShow) return;
        // withLayer renders the view into a hardware layer for the duration of the animation.
        ViewPropertyAnimator animator = targetView.animate()
                .translationX(startTranslationX)
                .translationY(startTranslationY)
                .alpha(1f)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(animationDuration)
                .withLayer();
        animator.setListener(new TranslateEndListener(this));
        animator.start();
    }

    @Override
    public void animateDismiss() {
        // targetView.animate() returns the view's shared animator, so a listener set during show
        // stays attached here unless it is replaced.
        targetView.animate()
                .translationX(endTranslationX)
                .translationY(endTranslationY)
                .alpha(0f)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(animationDuration)
                .withLayer()
                .start();
    }

}
