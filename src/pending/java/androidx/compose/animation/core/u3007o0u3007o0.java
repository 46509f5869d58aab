/*
 * Easing whose transform hands the fraction to EasingFunctionsKt.ILil and returns that result
 * unchanged.
 */
package androidx.compose.animation.core;

public final class u3007o0u3007o0 implements Easing {
    @Override // androidx.compose.animation.core.Easing
    public final float transform(float fraction) {
        return EasingFunctionsKt.ILil(fraction);
    }
}
