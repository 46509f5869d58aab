/*
 * Parses the trimmed text with Float.parseFloat, so digits beyond float precision are rounded and
 * text that is not a number throws.
 */
package adapter;

/**
 * Reads a float from a number or a numeric string. GsonHolder registers it for both the primitive
 * and the boxed type.
 */
public final class FloatAdapter extends NumberTextAdapter<Float> {
    @Override
    Float parse(String text) {
        return Float.parseFloat(text);
    }
}
