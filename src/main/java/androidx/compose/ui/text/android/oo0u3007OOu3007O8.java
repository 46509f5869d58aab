package androidx.compose.ui.text.android;

import android.graphics.RuntimeShader;

/** Creates the RuntimeShader of the discover screen's edge aurora (AnimatedGradientView). */
public final class oo0u3007OOu3007O8 {
    /**
     * Placeholder: the aurora shader's own source is not in the tree (missing art). This source
     * only declares the uniforms that AnimatedGradientView sets and fills one solid colour from
     * iColor1.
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
                    "    return half4(iColor1);\n" +
                    "}";

    private oo0u3007OOu3007O8() {
    }

    public static RuntimeShader IL1Iii() {
        return new RuntimeShader(SKSL);
    }
}
