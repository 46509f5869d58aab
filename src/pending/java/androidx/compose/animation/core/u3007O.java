/*
 * Stateless Easing that maps each fraction through EasingKt.IL1Iii and returns the result.
 */
package androidx.compose.animation.core;

public final class u3007O implements Easing {
    @Override // androidx.compose.animation.core.Easing
    public final float transform(float fraction) {
        return EasingKt.IL1Iii(fraction);
    }
}
