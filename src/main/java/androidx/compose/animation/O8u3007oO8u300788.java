/*
 * Stateless static helpers that each finish a small step for their callers: appending values to
 * string builders, sizing a hash map from an iterable, clipping a modifier, and passing an error
 * message on with a tag.
 */
package androidx.compose.animation;

import androidx.compose.foundation.ComposeMiscHelpers;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.draw.ClipKt;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.compose.ui.graphics.colorspace.Rgb;
import androidx.compose.ui.text.TextInclusionStrategy;
import androidx.compose.ui.unit.Dp;
import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;

import cn.jiguang.commons.cache.ee;

import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;
import kotlin.reflect.jvm.internal.impl.types.model.SimpleTypeMarker;

/**
 * Static helpers. (The four callback interfaces that this merged class also served forwarded to
 * lambdas that exist only in the minified libraries; nothing here uses them, so they are left out.)
 */
public final class O8u3007oO8u300788 {
    /**
     * Appends the float and then the character, and returns the whole builder text; for example, a
     * builder holding "w=" with 1.5f and 'x' gives "w=1.5x".
     */
    public static String I1I(StringBuilder sb, float value, char c) {
        sb.append(value);
        sb.append(c);
        return sb.toString();
    }

    /**
     * The starting size is the collection's size, or 10 when the iterable is not a Collection. It
     * goes through mapCapacity and is then raised to at least i.
     */
    public static int IL1Iii(Iterable iterable, int i) {
        return RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(iterable, 10)), i);
    }

    /**
     * Passes f and the modifier straight to ComposeMiscHelpers.clipRounded and returns the
     * modifier that call builds.
     */
    public static Modifier ILil(float f, Modifier modifier) {
        return ComposeMiscHelpers.clipRounded(f, modifier);
    }

    /**
     * Adds the throwable's message after whatever the builder already holds, so a null message
     * becomes "null". The tag and the combined text then go to ee.e.
     */
    public static void Ilil(Throwable th, StringBuilder sb, String tagName) {
        sb.append(th.getMessage());
        ee.e(tagName, sb.toString());
    }

    /**
     * Builds str, then the marker's string form, then str2, and returns the builder still open for
     * more appends; a null str throws in the constructor.
     */
    public static StringBuilder I丨L(String str, SimpleTypeMarker simpleTypeMarker, String str2) {
        return new StringBuilder(str).append(simpleTypeMarker).append(str2);
    }
}
