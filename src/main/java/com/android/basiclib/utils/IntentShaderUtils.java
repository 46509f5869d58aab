/*
 * Wraps two platform calls: reading the launch-source extra as an AppLaunchSource, and setting a
 * fixed viscosity uniform on a runtime shader.
 */
package com.android.basiclib.utils;

import android.content.Intent;
import android.graphics.RuntimeShader;

import java.io.Serializable;

public final class IntentShaderUtils {
    public static Serializable getLaunchSource(Intent intent) {
        // Returns null when the extra is absent or not of that class.
        return intent.getSerializableExtra("key_launch_source", AppLaunchSource.class);
    }

    public static void setViscosityUniform(RuntimeShader runtimeShader) {
        runtimeShader.setFloatUniform("iViscosity", 0.68f);
    }

}
