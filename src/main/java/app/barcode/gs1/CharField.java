/*
 * Immutable decoded element holding one character and its position.
 */
package app.barcode.gs1;

public final class CharField extends FieldBase {
    public final char symbol;

    public CharField(char symbol, int position) {
        super(position);
        this.symbol = symbol;
    }
}
