package androidx.compose.ui.text.android;

import android.graphics.RuntimeShader;

/** Sets the "iResolution" uniform (the drawn area in px) of the discover screen's shaders. */
public final class u3007ou30070Ou30070O {
    private u3007ou30070Ou30070O() {
    }

    public static void ILil(RuntimeShader shader, float x, float y) {
        shader.setFloatUniform("iResolution", x, y);
    }

    /** The same for a view's size in whole pixels. */
    public static void ILil(RuntimeShader shader, int width, int height) {
        ILil(shader, (float) width, (float) height);
    }
}
