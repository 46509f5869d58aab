/*
 * Sets the four-component float uniform iColor1 of a RuntimeShader from red, green, blue and
 * alpha, passed in that order.
 */
package androidx.compose.foundation.text.input.internal;

import android.graphics.RuntimeShader;

public final class u3007O {

    public static void I1I(
            RuntimeShader runtimeShader,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        runtimeShader.setFloatUniform("iColor1", red, green, blue, alpha);
    }
}
