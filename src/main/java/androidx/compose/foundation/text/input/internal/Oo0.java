/*
 * Sets the float uniform iIntensity of the given RuntimeShader to the value passed in.
 */
package androidx.compose.foundation.text.input.internal;

import android.graphics.RuntimeShader;

public final class Oo0 {

    public static void I1I(RuntimeShader shader, float value) {
        shader.setFloatUniform("iIntensity", value);
    }
}
