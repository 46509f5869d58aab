/*
 * Builds a GraphemeClusterSegmentFinder that splits the given text into grapheme clusters,
 * measured with the given paint.
 */
package androidx.compose.foundation.text.input.internal;

import android.text.GraphemeClusterSegmentFinder;
import android.text.TextPaint;

public final class Ou300780Oo0O {

    public static GraphemeClusterSegmentFinder ILil(
            CharSequence text,
            TextPaint paint
    ) {
        return new GraphemeClusterSegmentFinder(text, paint);
    }
}
