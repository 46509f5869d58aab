/*
 * Passes the caller's value unchanged to the shader's iSwirlAmount float uniform.
 */
package com.torlavel.social.ui.screens.discover;

import android.graphics.RuntimeShader;

public final class SwirlUniform {
    public static void apply(RuntimeShader runtimeShader, float f) {
        runtimeShader.setFloatUniform("iSwirlAmount", f);
    }
}
