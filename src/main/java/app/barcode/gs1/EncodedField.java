/*
 * Immutable decoded element holding text and a size, with an optional count of decimals.
 */
package app.barcode.gs1;

public final class EncodedField extends FieldBase {
    public final String text;
    public final boolean hasDecimals;
    public final int decimals;

    public EncodedField(int size, String text) {
        super(size);
        this.text = text;
        this.hasDecimals = false;
        this.decimals = 0;
    }

    /**
     * Sets hasDecimals, so a decimal count of zero stays distinct from having no decimals at all.
     */
    public EncodedField(int size, String text, int decimals) {
        super(size);
        this.hasDecimals = true;
        this.decimals = decimals;
        this.text = text;
    }
}
