package androidx.compose.ui.text.android;

import android.graphics.RuntimeShader;

/** Sets the "iCornerRadius" uniform (px) of the discover screen's edge aurora shader (AnimatedGradientView). */
public final class Ou300780Oo0O {
    private Ou300780Oo0O() {
    }

    public static void ILil(RuntimeShader shader, float value) {
        shader.setFloatUniform("iCornerRadius", value);
    }
}
