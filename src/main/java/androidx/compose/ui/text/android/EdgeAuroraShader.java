/*
 * Compiles the SkSL source into a new RuntimeShader on each createShader call. RuntimeShader
 * exists only from API 33, so callers must run at that level or above. The uniforms are set
 * afterwards by name and must match the declarations in the source. For example, with iResolution
 * 400x200 and iCornerRadius 0, the point (200, 5) gives d = -5, so it is drawn whenever iEdgeWidth
 * is at least 5.
 */
package androidx.compose.ui.text.android;

import android.graphics.RuntimeShader;

/** Creates the RuntimeShader of the discover screen's edge aurora (AnimatedGradientView). */
public final class EdgeAuroraShader {
    /**
     * Placeholder: the aurora shader's own source is not in the tree (missing art). This source
     * only declares the uniforms that AnimatedGradientView sets and draws one solid,
     * half-transparent frame of iColor1, iEdgeWidth wide, along the view's edges (outer corners
     * rounded by iCornerRadius); inside the frame it is transparent, so the screen under the view
     * shows through. d is the distance from that rounded outline, negative inside it.
     */
    private static final String SKSL =
            "uniform float2 iResolution;\n" +
                    "uniform float iTime;\n" +
                    "uniform float iCornerRadius;\n" +
                    "uniform float iEdgeWidth;\n" +
                    "uniform float iIntensity;\n" +
                    "uniform float4 iColor1;\n" +
                    "uniform float4 iColor2;\n" +
                    "\n" +
                    "half4 main(float2 position) {\n" +
                    "    float2 q = abs(position - iResolution * 0.5) - iResolution * 0.5 + iCornerRadius;\n" +
                    "    float d = length(max(q, 0.0)) + min(max(q.x, q.y), 0.0) - iCornerRadius;\n" +
                    "    return d > 0.0 || d < -iEdgeWidth ? half4(0.0) : half4(iColor1) * 0.5;\n" +
                    "}";

    /**
     * Private because the class only exposes its static factory.
     */
    private EdgeAuroraShader() {
    }

    public static RuntimeShader createShader() {
        return new RuntimeShader(SKSL);
    }
}
