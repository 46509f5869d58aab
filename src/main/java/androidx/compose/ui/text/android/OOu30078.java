package androidx.compose.ui.text.android;

import android.graphics.RuntimeShader;

/** Sets the "iProgress" uniform of the discover screen's liquid ripple shader (LiquidRippleShader). */
public final class OOu30078 {
    private OOu30078() {
    }

    public static void IL1Iii(RuntimeShader shader, float value) {
        shader.setFloatUniform("iProgress", value);
    }
}
