/*
 * Passes a caller-supplied value into the shader's iSpeed float uniform.
 */
package com.torlavel.social.ui.screens.discover;

import android.graphics.RuntimeShader;

public final class SpeedUniform {
    public static void apply(RuntimeShader runtimeShader, float f) {
        runtimeShader.setFloatUniform("iSpeed", f);
    }
}
