/*
 * Decoded element recording a length with a minimum and a maximum count, both checked when the
 * object is built.
 */
package app.barcode.gs1;

import com.google.zxing.FormatException;

public final class RangeField extends FieldBase {
    public final int minCount;
    public final int maxCount;

    public RangeField(int currentLength, int minCount, int maxCount) throws FormatException {
        super(currentLength);
        // Each count must lie in 0 to 10 inclusive; otherwise construction fails with a
        // FormatException.
        if (minCount >= 0 && minCount <= 10 && maxCount >= 0 && maxCount <= 10) {
            this.minCount = minCount;
            this.maxCount = maxCount;
        } else {
            throw FormatException.getFormatInstance();
        }
    }
}
