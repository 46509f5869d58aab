/*
 * Stateless Easing that maps each fraction through EasingFunctionsKt.l丨Li1LL and returns the
 * result.
 */
package androidx.compose.animation.core;

public final class Oo0 implements Easing {
    @Override // androidx.compose.animation.core.Easing
    public final float transform(float fraction) {
        return EasingFunctionsKt.l丨Li1LL(fraction);
    }
}
