package androidx.webkit.internal;

import android.graphics.RuntimeShader;

/** Sets the "iRefractionAmount" uniform of the discover screen's liquid ripple shader (LiquidRippleShader). */
public final class O8u3007oO8u300788 {
    private O8u3007oO8u300788() {
    }

    public static void ILil(RuntimeShader shader, float value) {
        shader.setFloatUniform("iRefractionAmount", value);
    }
}
