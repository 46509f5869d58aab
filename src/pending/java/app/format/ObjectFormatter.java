/*
 * Renders any value as a string, handling null, arrays, throwables and per-class formatters
 * registered in a map. format checks the value in a fixed order: null, object arrays, each
 * primitive array type, Throwable, then the map keyed by exact runtime class, falling back to
 * toString. Object arrays recurse through format, so nested arrays and registered types inside
 * them are rendered the same way.
 */
package app.format;

import android.util.Log;

import java.util.HashMap;

import app.logging.TypeFormatter;

public final class ObjectFormatter {
    /**
     * Entries are looked up by exact runtime class, so an entry for a superclass or interface does
     * not apply to its subclasses or implementations.
     */
    public final HashMap<Class, TypeFormatter> formatters = new HashMap<>();

    public final String format(Object obj) {
        if (obj == null) {
            return "null";
        }
        // Elements are joined with ", " inside brackets, and each goes back through format: {1,
        // null, new int[]{2, 3}} yields "[1, null, [2, 3]]", and an empty array gives "[]".
        if (obj instanceof Object[]) {
            StringBuilder sb = new StringBuilder("[");
            Object[] objects = (Object[]) obj;
            for (int i = 0; i < objects.length; i++) {
                if (i != 0) {
                    sb.append(", ");
                }
                sb.append(format(objects[i]));
            }
            return sb.append("]").toString();
        }
        if (obj instanceof short[]) {
            StringBuilder sb = new StringBuilder("[");
            short[] shorts = (short[]) obj;
            for (int i = 0; i < shorts.length; i++) {
                if (i != 0) {
                    sb.append(", ");
                }
                // Shorts are widened to int so they print as numbers; byte arrays below do the
                // same, so a byte of -1 prints as -1.
                sb.append((int) shorts[i]);
            }
            return sb.append("]").toString();
        }
        if (obj instanceof int[]) {
            StringBuilder sb = new StringBuilder("[");
            int[] ints = (int[]) obj;
            for (int i = 0; i < ints.length; i++) {
                if (i != 0) {
                    sb.append(", ");
                }
                sb.append(ints[i]);
            }
            return sb.append("]").toString();
        }
        if (obj instanceof long[]) {
            StringBuilder sb = new StringBuilder("[");
            long[] longs = (long[]) obj;
            for (int i = 0; i < longs.length; i++) {
                if (i != 0) {
                    sb.append(", ");
                }
                sb.append(longs[i]);
            }
            return sb.append("]").toString();
        }
        if (obj instanceof boolean[]) {
            StringBuilder sb = new StringBuilder("[");
            boolean[] booleans = (boolean[]) obj;
            for (int i = 0; i < booleans.length; i++) {
                if (i != 0) {
                    sb.append(", ");
                }
                sb.append(booleans[i]);
            }
            return sb.append("]").toString();
        }
        if (obj instanceof char[]) {
            StringBuilder sb = new StringBuilder("[");
            char[] chars = (char[]) obj;
            for (int i = 0; i < chars.length; i++) {
                if (i != 0) {
                    sb.append(", ");
                }
                // Chars are appended as characters, so {'a', 'b'} gives "[a, b]".
                sb.append(chars[i]);
            }
            return sb.append("]").toString();
        }
        if (obj instanceof float[]) {
            StringBuilder sb = new StringBuilder("[");
            float[] floats = (float[]) obj;
            for (int i = 0; i < floats.length; i++) {
                if (i != 0) {
                    sb.append(", ");
                }
                sb.append(floats[i]);
            }
            return sb.append("]").toString();
        }
        if (obj instanceof double[]) {
            StringBuilder sb = new StringBuilder("[");
            double[] doubles = (double[]) obj;
            for (int i = 0; i < doubles.length; i++) {
                if (i != 0) {
                    sb.append(", ");
                }
                sb.append(doubles[i]);
            }
            return sb.append("]").toString();
        }
        if (obj instanceof byte[]) {
            StringBuilder sb = new StringBuilder("[");
            byte[] bytes = (byte[]) obj;
            for (int i = 0; i < bytes.length; i++) {
                if (i != 0) {
                    sb.append(", ");
                }
                sb.append((int) bytes[i]);
            }
            return sb.append("]").toString();
        }
        if (obj instanceof Throwable) {
            // A Throwable is printed as its full stack trace through the Android logging helper
            // rather than through toString.
            return Log.getStackTraceString((Throwable) obj);
        }
        // This is reached only after the array and Throwable checks, so a formatter registered for
        // a Throwable subclass or an array class is never used.
        TypeFormatter formatter = formatters.get(obj.getClass());
        return formatter != null ? formatter.format(obj) : obj.toString();
    }
}
