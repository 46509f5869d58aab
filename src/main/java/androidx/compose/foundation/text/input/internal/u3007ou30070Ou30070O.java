/*
 * Sets the four-component shader uniform iColor2 from red, green, blue and alpha, in the same
 * channel order that the iColor1 helper in this package uses.
 */
package androidx.compose.foundation.text.input.internal;

import android.graphics.RuntimeShader;

public final class u3007ou30070Ou30070O {

    public static void I丨L(
            RuntimeShader runtimeShader,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        runtimeShader.setFloatUniform("iColor2", red, green, blue, alpha);
    }
}
