package androidx.compose.animation;

import androidx.compose.foundation.shape.RoundedCornerShapeKt;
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
 * One class serving four unrelated callback interfaces; each override only forwards to a static
 * helper.
 */
public final class O8u3007oO8u300788 implements TextInclusionStrategy, ShapeAppearanceModel.CornerSizeUnaryOperator, Interpolator, DoubleFunction {
    /**
     * Appends the float then the char and returns the whole buffer, e.g. value 1.5 and 'f' on an
     * empty builder gives "1.5f".
     */
    public static String I1I(StringBuilder sb, float value, char c) {
        sb.append(value);
        sb.append(c);
        return sb.toString();
    }

    /**
     * Sizes a map for the iterable's element count, never below i, so small inputs still get the
     * given minimum capacity.
     */
    public static int IL1Iii(Iterable iterable, int i) {
        return RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.I丨iL(iterable)), i);
    }

    /**
     * Clips the modifier to rounded corners of radius f dp.
     */
    public static Modifier ILil(float f, Modifier modifier) {
        return ClipKt.clip(modifier, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(f)));
    }

    /**
     * Appends the throwable's message, which may be null and then prints as "null", before logging
     * the buffer under tagName.
     */
    public static void Ilil(Throwable th, StringBuilder sb, String tagName) {
        sb.append(th.getMessage());
        ee.e(tagName, sb.toString());
    }

    /**
     * Builds str, then the marker's string form, then str2.
     */
    public static StringBuilder I丨L(String str, SimpleTypeMarker simpleTypeMarker, String str2) {
        return new StringBuilder(str).append(simpleTypeMarker).append(str2);
    }

    @Override // androidx.compose.ui.graphics.colorspace.DoubleFunction
    public double invoke(double d) {
        return Rgb.iI丨LLL1(d);
    }

    @Override // androidx.constraintlayout.core.state.Interpolator
    public float getInterpolation(float f) {
        return Transition.I丨L(f);
    }

    @Override // com.google.android.material.shape.ShapeAppearanceModel.CornerSizeUnaryOperator
    public CornerSize apply(CornerSize cornerSize) {
        return MaskableFrameLayout.ILil(cornerSize);
    }

    @Override // androidx.compose.ui.text.TextInclusionStrategy
    public boolean isIncluded(Rect rect, Rect rect2) {
        return TextInclusionStrategy.Companion.ILil(rect, rect2);
    }
}
