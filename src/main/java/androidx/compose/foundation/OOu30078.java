/*
 * Wraps two platform calls: one creates an inspection exception for an uninitialized property map.
 * The other returns the valid cursor position before offset in a left-to-right text run whose
 * context spans 0 to contextEnd.
 */
package androidx.compose.foundation;

import android.graphics.Paint;
import android.text.TextPaint;
import android.view.inspector.InspectionCompanion;

public final class OOu30078 {
    public static InspectionCompanion.UninitializedPropertyMapException Ilil() {
        return new InspectionCompanion.UninitializedPropertyMapException();
    }

    public static int ILil(TextPaint textPaint, CharSequence text,
            int contextEnd, int offset) {
        return textPaint.getTextRunCursor(text, /* contextStart */ 0, contextEnd,
                /* isRtl */ false, offset, Paint.CURSOR_BEFORE);
    }
}
