/*
 * Sets the RuntimeShader float uniform iEdgeWidth to the edge width passed in.
 */
package androidx.compose.foundation.text.input.internal;

import android.graphics.RuntimeShader;

public final class u3007oO {

    public static void IL1Iii(RuntimeShader shader, float edgeWidth) {
        shader.setFloatUniform("iEdgeWidth", edgeWidth);
    }
}
