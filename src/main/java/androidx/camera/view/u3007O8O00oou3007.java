package androidx.camera.view;

import android.animation.ValueAnimator;
import android.widget.TextView;

/**
 * An animator update listener chosen by kind. Kind 1 sets a TextView's text color to the animated
 * color value.
 */
public final class u3007O8O00oou3007 implements ValueAnimator.AnimatorUpdateListener {
    public final Object target;
    public final int kind;

    public u3007O8O00oou3007(Object target, int kind) {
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
