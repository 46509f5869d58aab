/*
 * Wraps platform setters: it seeds a WindowInsets builder from existing insets and turns off
 * forced dark in a WebView's settings. It also positions a RenderNode and sets its horizontal
 * scale.
 */
package androidx.compose.foundation;

import android.graphics.RenderNode;
import android.view.WindowInsets;
import android.webkit.WebSettings;

public final class u3007oO {
    public static WindowInsets.Builder I1I(WindowInsets insets) {
        return new WindowInsets.Builder(insets);
    }

    public static void I丨iL(WebSettings settings) {
        settings.setForceDark(WebSettings.FORCE_DARK_OFF);
    }

    public static void Ilil(RenderNode node, int width, int height) {
        // Pins the node's top-left corner to the origin, so width and height become its right and
        // bottom edges; 100 by 50 gives bounds (0, 0, 100, 50).
        node.setPosition(0, 0, width, height);
    }

    public static void I丨L(RenderNode node, float value) {
        node.setScaleX(value);
    }
}
