/*
 * Casts an object to SegmentFinder; null passes through, and any other type throws
 * ClassCastException.
 */
package androidx.compose.foundation.text.input.internal;

import android.text.SegmentFinder;

public final class OOu30078 {

    public static SegmentFinder ILil(Object segmentFinder) {
        return (SegmentFinder) segmentFinder;
    }
}
