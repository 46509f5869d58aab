package androidx.compose.ui.text.android;

import android.graphics.RuntimeShader;

/** Sets the "iTime" uniform (elapsed seconds) of the discover screen's shaders. */
public final class u300700oOOo {
    private u300700oOOo() {
    }

    public static void ILil(RuntimeShader shader, float value) {
        shader.setFloatUniform("iTime", value);
    }
}
