/*
 * Orders objects as strings by natural order; each argument must be a String.
 */
package app.codec;

import java.util.Comparator;

public final class StringComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ((String) obj).compareTo((String) obj2);
    }
}
