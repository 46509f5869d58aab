/*
 * Sets the shader's iFrequency float uniform to the fixed value 14.
 */
package com.torlavel.social.ui.screens.discover;

import android.graphics.RuntimeShader;

public final class FrequencyUniform {
    public static void apply(RuntimeShader runtimeShader) {
        runtimeShader.setFloatUniform("iFrequency", 14.0f);
    }
}
