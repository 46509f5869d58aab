/*
 * Easing whose transform hands the fraction to EasingFunctionsKt.I丨L and returns that result
 * unchanged.
 */
package androidx.compose.animation.core;

public final class O8u3007oO8u300788 implements Easing {
    @Override // androidx.compose.animation.core.Easing
    public final float transform(float fraction) {
        return EasingFunctionsKt.I丨L(fraction);
    }
}
