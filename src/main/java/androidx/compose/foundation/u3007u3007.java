/*
 * Creates a RenderNode with an edge-effect overscroll debug name, and sets a node's horizontal
 * pivot.
 */
package androidx.compose.foundation;

import android.graphics.RenderNode;

public final class u3007u3007 {

    public static RenderNode Ilil() {
        return new RenderNode("AndroidEdgeEffectOverscrollEffect");
    }

    public static void iI丨LLL1(RenderNode node, float pivotX) {
        node.setPivotX(pivotX);
    }
}
