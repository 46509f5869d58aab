/*
 * Groups unrelated one-line platform calls: it maps an int inspector property named iconPadding
 * and fills a canvas with color 0 under a blend mode. It also finds a left-to-right cursor
 * position after an offset and sets a RenderNode's vertical pivot.
 */
package androidx.compose.foundation;

import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RenderNode;
import android.text.TextPaint;
import android.view.inspector.PropertyMapper;

public final class u300700oOOo {

    public static int I1I(PropertyMapper map, int value) {
        return map.mapInt("iconPadding", value);
    }

    public static void iI丨LLL1(Canvas canvas, BlendMode blendMode) {
        // Color 0 is fully transparent black, so the blend mode decides the effect; for example,
        // CLEAR wipes every pixel while SRC_OVER leaves the canvas unchanged.
        canvas.drawColor(0, blendMode);
    }

    public static int ILil(TextPaint textPaint, CharSequence text,
            int contextEnd, int offset) {
        // Counterpart of the CURSOR_BEFORE helper: with context 0 to contextEnd, it returns the
        // next valid cursor position after offset, capped at contextEnd.
        return textPaint.getTextRunCursor(text, /* contextStart */ 0, contextEnd,
                /* isRtl */ false, offset, Paint.CURSOR_AFTER);
    }

    public static void I丨iL(RenderNode node, float pivotY) {
        node.setPivotY(pivotY);
    }
}
