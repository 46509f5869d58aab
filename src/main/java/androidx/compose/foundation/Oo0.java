/*
 * Creates a RenderNode with the debug name graphicsLayer, and turns off the system's enforced
 * contrast behind a window's navigation bar.
 */
package androidx.compose.foundation;

import android.graphics.RenderNode;
import android.view.Window;

public final class Oo0 {
    public static RenderNode I丨L() {
        return new RenderNode("graphicsLayer");
    }

    public static void Ilil(Window window) {
        window.setNavigationBarContrastEnforced(false);
    }
}
