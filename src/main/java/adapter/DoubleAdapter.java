/*
 * Hands the trimmed text to Double.parseDouble, so "1e3" reads 1000.0 and text that is not a
 * number throws NumberFormatException.
 */
package adapter;

/**
 * Reads a double from a number or a numeric string. GsonHolder registers it for both the primitive
 * and the boxed type.
 */
public final class DoubleAdapter extends NumberTextAdapter<Double> {
    @Override
    Double parse(String text) {
        return Double.parseDouble(text);
    }
}
