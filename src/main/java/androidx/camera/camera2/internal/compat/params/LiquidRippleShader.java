/*
 * Holds an SkSL program for a radial ripple over a content shader and compiles it into a
 * RuntimeShader on request. For each pixel, the program measures the distance from iOrigin and
 * delays the wave by that distance divided by iSpeed. It pushes the sampling point outward along
 * the radius, adds a small tangential swirl, then samples uContent three times to split red, green
 * and blue, and adds a faint white glow. iProgress drives a fade-in and fade-out envelope, so at
 * progress 0 and at progress 1 every pixel shows uContent unchanged.
 */
package androidx.camera.camera2.internal.compat.params;

import android.graphics.RuntimeShader;

public final class LiquidRippleShader {
    /**
     * The envelope rises over progress 0 to 0.08 and falls over 0.82 to 1; at 0.04 it is 0.5. Each
     * axis of the displacement is clamped to iAmplitude*1.15 + iRefractionAmount*0.8, so amplitude
     * 10 with refraction 5 gives 11.5 + 4 = 15.5 pixels. The sample point is then clamped to
     * 0..iResolution-1, so iResolution should match the content size. iSpeed is a divisor and
     * needs a nonzero value, and the normal divides by max(dist, 1), which leaves the origin pixel
     * with no direction.
     */
    private static final String SKSL =
            "uniform shader uContent;\n" +
                    "uniform float2 iResolution;\n" +
                    "uniform float2 iOrigin;\n" +
                    "uniform float iTime;\n" +
                    "uniform float iAmplitude;\n" +
                    "uniform float iFrequency;\n" +
                    "uniform float iDecay;\n" +
                    "uniform float iSpeed;\n" +
                    "uniform float iRefractionAmount;\n" +
                    "uniform float iViscosity;\n" +
                    "uniform float iSwirlAmount;\n" +
                    "uniform float iChromaticShift;\n" +
                    "uniform float iProgress;\n" +
                    "\n" +
                    "float liquidCircleMap(float x) {\n" +
                    "    x = clamp(x, 0.0, 1.0);\n" +
                    "    return 1.0 - sqrt(1.0 - x * x);\n" +
                    "}\n" +
                    "\n" +
                    "half4 main(float2 position) {\n" +
                    "    float2 delta = position - iOrigin;\n" +
                    "    float dist = length(delta);\n" +
                    "    float delay = dist / iSpeed;\n" +
                    "    float t = max(0.0, iTime - delay);\n" +
                    "    float2 n = delta / max(dist, 1.0);\n" +
                    "    float2 tangent = float2(-n.y, n.x);\n" +
                    "    float travel = max(iTime * iSpeed, 1.0);\n" +
                    "    float envelope = smoothstep(0.0, 0.08, iProgress) * (1.0 - smoothstep(0.82, 1.0, iProgress));\n" +
                    "    float rippleAmount = iAmplitude * sin(iFrequency * t) * exp(-iDecay * t);\n" +
                    "    float waveDistance = dist - travel;\n" +
                    "    float front = exp(-pow(waveDistance / max(iAmplitude * 18.4, 1.0), 2.0)) * envelope;\n" +
                    "    float wake = smoothstep(travel, 0.0, dist) * exp(-iTime * 1.25) * envelope;\n" +
                    "    float liquidDistance = liquidCircleMap(clamp(1.0 - abs(waveDistance) / max(iAmplitude * 28.0, 1.0), 0.0, 1.0)) * envelope;\n" +
                    "    float viscosity = clamp(iViscosity, 0.0, 1.0);\n" +
                    "    float refraction = (front * liquidDistance + wake * 0.34) * iRefractionAmount;\n" +
                    "    float2 normal = normalize(n + tangent * sin(dist * 0.018 - iTime * 9.0) * 0.16 * viscosity);\n" +
                    "    float2 displacement = normal * (rippleAmount * front + refraction);\n" +
                    "    displacement += tangent * sin(dist * 0.026 + iTime * 7.0) * iSwirlAmount * front * viscosity;\n" +
                    "    float maxDisplacement = iAmplitude * 1.15 + iRefractionAmount * 0.8;\n" +
                    "    displacement = clamp(displacement, float2(-maxDisplacement), float2(maxDisplacement));\n" +
                    "    float2 refractedCoord = clamp(position + displacement, float2(0.0), iResolution - float2(1.0));\n" +
                    "\n" +
                    "    float chromaticShift = iChromaticShift * front * (0.35 + liquidDistance * 0.65);\n" +
                    "    half4 red = uContent.eval(refractedCoord + normal * chromaticShift);\n" +
                    "    half4 green = uContent.eval(refractedCoord);\n" +
                    "    half4 blue = uContent.eval(refractedCoord - normal * chromaticShift);\n" +
                    "    half4 color = half4(red.r, green.g, blue.b, max(max(red.a, green.a), blue.a));\n" +
                    "    float whiteGlow = front * 0.038 + liquidDistance * 0.016 + wake * 0.008;\n" +
                    "    color.rgb += half3(whiteGlow);\n" +
                    "    return color;\n" +
                    "}";

    /**
     * Each call compiles a fresh shader from the same source. Callers bind uContent and set the
     * float uniforms by the names declared in the program before drawing.
     */
    public static RuntimeShader createShader() {
        return new RuntimeShader(SKSL);
    }
}
