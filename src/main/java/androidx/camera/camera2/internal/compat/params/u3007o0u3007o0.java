package androidx.camera.camera2.internal.compat.params;

import android.graphics.RuntimeShader;

/** Builds the discover screen's liquid ripple shader. */
public final class u3007o0u3007o0 {
    private u3007o0u3007o0() {
    }

    public static RuntimeShader IL1Iii() {
        return LiquidRippleShader.createShader();
    }
}
