/*
 * Stateless helpers for Compose UI code: a rounded border modifier, a node-setup step that applies
 * a measure policy and composition locals, and several StringBuilder joins in a fixed order. Each
 * method works only on its arguments.
 */
package android.support.v4.media.session;

import androidx.compose.foundation.BorderKt;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.unit.Dp;

import com.google.android.gms.internal.mlkit_vision_barcode.Ou3007o88O0;

import java.util.Collections;
import java.util.HashMap;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeHelpers {
    public static Modifier roundedBorder(float f, Modifier modifier, float f2, long j) {
        // f becomes the corner radius in Dp, f2 is the border width, and j is the packed color
        // value, all applied to the given modifier.
        return BorderKt.border_xT4_qwU(modifier, f2, j, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(f)));
    }

    // The unmodifiable copy of the map is built and then discarded.
    public static Ou3007o88O0 newUnmodifiableMapHolder(HashMap hashMap) {
        Collections.unmodifiableMap(new HashMap(hashMap));
        return new Ou3007o88O0();
    }

    public static String concatFive(String str, String str2, String str3, String str4, String str5) {
        // The parts are joined in argument order, and a null String appends the text "null".
        StringBuilder sb = new StringBuilder(str);
        sb.append(str2);
        sb.append(str3);
        sb.append(str4);
        sb.append(str5);
        return sb.toString();
    }

    public static String concatObject(String str, Object obj) {
        StringBuilder sb = new StringBuilder(str);
        // The object is appended through its string form, so a null obj appends "null".
        sb.append(obj);
        return sb.toString();
    }

    public static void appendIntsAndStrings(StringBuilder sb, int i, String str, int i2, String str2) {
        // Both ints are written as decimal text, and the caller's builder is changed in place.
        sb.append(i);
        sb.append(str);
        sb.append(i2);
        sb.append(str2);
    }

    public static void appendStringLong(StringBuilder sb, String str, long j, String str2) {
        // The long is written as decimal text between the two strings, straight into the caller's
        // builder.
        sb.append(str);
        sb.append(j);
        sb.append(str2);
    }

    public static Function2 updateNodeComposition(ComposeUiNode.Companion companion, Composer composer, MeasurePolicy measurePolicy, Composer composer2, CompositionLocalMap compositionLocalMap) {
        // The measure policy goes through the first composer and the composition locals through
        // the second. The composite-key-hash setter is returned so the caller can apply it as the
        // next step.
        Updater.set_impl_2(composer, measurePolicy, companion.getSetMeasurePolicy());
        Updater.set_impl_2(composer2, compositionLocalMap, companion.getSetResolvedCompositionLocals());
        return companion.getSetCompositeKeyHash();
    }

    public static String appendLongAndGet(StringBuilder sb, long j, String str) {
        // The returned string holds the whole builder content, not just the parts appended here.
        sb.append(j);
        sb.append(str);
        return sb.toString();
    }

    public static Object invokeCharAt(CharSequence charSequence, int i, Function1 function1) {
        // The char is boxed before the call, and an index outside the sequence makes charAt throw
        // before the function runs.
        return function1.invoke(Character.valueOf(charSequence.charAt(i)));
    }
}
