/*
 * Stateless Easing that maps each fraction through EasingFunctionsKt.I1I and returns the result.
 */
package androidx.compose.animation.core;

public final class u3007O8 implements Easing {
    @Override // androidx.compose.animation.core.Easing
    public final float transform(float fraction) {
        return EasingFunctionsKt.I1I(fraction);
    }
}
