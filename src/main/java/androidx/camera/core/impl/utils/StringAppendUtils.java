/*
 * Stateless helpers that join strings in a fixed order, plus one that removes a vector element
 * counted from the end.
 */
package androidx.camera.core.impl.utils;

import androidx.compose.runtime.collection.MutableVector;

public final class StringAppendUtils {
    public static StringBuilder buildStringWithInt(String str, int i, String str2, String str3, String str4) {
        StringBuilder sb = new StringBuilder(str);
        // The int is appended as decimal text, and the builder is returned unfinished so callers
        // can keep appending.
        sb.append(i);
        sb.append(str2);
        sb.append(str3);
        sb.append(str4);
        return sb;
    }

    public static Object removeAtFromEnd(MutableVector mutableVector, int i) {
        // i counts back from the end. With size 5 and i 2, index 3 is removed, and i 1 removes the
        // last element. An i of 0 gives index size, which is out of range.
        return mutableVector.removeAt(mutableVector.getSize() - i);
    }

    public static String concatFour(String str, String str2, String str3, String str4) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(str2);
        sb.append(str3);
        sb.append(str4);
        return sb.toString();
    }
}
