/*
 * Sets the shader's iDecay float uniform to the fixed value 7.
 */
package com.torlavel.social.ui.screens.discover;

import android.graphics.RuntimeShader;

public final class DecayUniform {
    public static void apply(RuntimeShader runtimeShader) {
        runtimeShader.setFloatUniform("iDecay", 7.0f);
    }
}
