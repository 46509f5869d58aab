/*
 * Sets a RenderNode's vertical translation to the given value, in pixels.
 */
package androidx.compose.foundation;

import android.graphics.RenderNode;

public final class u3007O {
    public static void iI丨LLL1(RenderNode node, float value) {
        node.setTranslationY(value);
    }
}
