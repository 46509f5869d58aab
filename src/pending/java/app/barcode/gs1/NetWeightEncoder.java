/*
 * Keeps digit counts unchanged and writes the fixed prefix (3103) whatever count is passed.
 */
package app.barcode.gs1;

public final class NetWeightEncoder extends BaseDecoder {
    @Override
    public final int adjustValue(int currentDigitCount) {
        return currentDigitCount;
    }

    @Override
    public final void appendValue(int digitCount, StringBuilder sb) {
        sb.append("(3103)");
    }
}
