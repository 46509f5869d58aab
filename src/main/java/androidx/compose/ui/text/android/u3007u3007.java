package androidx.compose.ui.text.android;

import android.graphics.RuntimeShader;

/** Sets the "iOrigin" uniform of the discover screen's liquid ripple shader (LiquidRippleShader). */
public final class u3007u3007 {
    private u3007u3007() {
    }

    public static void ILil(RuntimeShader shader, float x, float y) {
        shader.setFloatUniform("iOrigin", x, y);
    }
}
