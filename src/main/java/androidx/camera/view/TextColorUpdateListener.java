/*
 * Each animation frame is dispatched on kind, and every kind other than 1 ignores updates. Kind 1
 * casts target to TextView and the animated value to an Integer color.
 */
package androidx.camera.view;

import android.animation.ValueAnimator;
import android.widget.TextView;

/**
 * An animator update listener chosen by kind. Kind 1 sets a TextView's text color to the animated
 * color value.
 */
public final class TextColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Held as Object; which type it must be depends on kind.
     */
    public final Object target;
    public final int kind;

    public TextColorUpdateListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (kind == 1) {
            ((TextView) target).setTextColor((Integer) animator.getAnimatedValue());
        }
    }
}
