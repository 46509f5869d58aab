/*
 * Stateless Easing that maps each fraction through EasingFunctionsKt.Ilil and returns the result.
 */
package androidx.compose.animation.core;

public final class u3007Ooo implements Easing {
    @Override // androidx.compose.animation.core.Easing
    public final float transform(float fraction) {
        return EasingFunctionsKt.Ilil(fraction);
    }
}
