/*
 * Bounds transform that, for any start and end rectangles, returns the animation spec built by
 * SharedTransitionScopeKt.IL1Iii.
 */
package androidx.compose.animation;

import androidx.compose.animation.core.FiniteAnimationSpec;
import androidx.compose.ui.geometry.Rect;

public final class u3007O8 implements BoundsTransform {
    @Override // androidx.compose.animation.BoundsTransform
    public final FiniteAnimationSpec transform(Rect rect, Rect rect2) {
        return SharedTransitionScopeKt.IL1Iii(rect, rect2);
    }
}
