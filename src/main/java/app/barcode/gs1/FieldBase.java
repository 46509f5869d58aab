package app.barcode.gs1;

/**
 * Base of a decoded element with its position.
 */
public abstract class FieldBase {
    /**
     * Subclasses pass different values here, such as size or currentLength.
     */
    public final int position;

    public FieldBase(int position) {
        this.position = position;
    }
}
