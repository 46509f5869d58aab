/*
 * Easing whose transform hands the fraction to EasingFunctionsKt.IL1Iii and returns that result
 * unchanged.
 */
package androidx.compose.animation.core;

public final class u3007oO implements Easing {
    @Override // androidx.compose.animation.core.Easing
    public final float transform(float fraction) {
        return EasingFunctionsKt.IL1Iii(fraction);
    }
}
