package com.aliyun.emas.apm.crash;

import android.graphics.RuntimeShader;

/** Sets the "iAmplitude" uniform of the discover screen's liquid ripple shader (LiquidRippleShader). */
public final class o0o8u3007 {
    private o0o8u3007() {
    }

    public static void ILil(RuntimeShader shader, float value) {
        shader.setFloatUniform("iAmplitude", value);
    }
}
