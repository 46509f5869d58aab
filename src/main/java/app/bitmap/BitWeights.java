/*
 * Precomputes once, at class load, a table holding the eight alternating run widths of every
 * PDF417 symbol pattern, as fractions of the pattern's total width.
 */
package app.bitmap;

import com.google.zxing.pdf417.PDF417Common;

public final class BitWeights {
    public final static float[][] weights = new float[PDF417Common.SYMBOL_TABLE.length][8];

    static {
        // Length of each of the eight alternating bit runs of a symbol, divided by 17
        for (int i = 0; i < PDF417Common.SYMBOL_TABLE.length; ++i) {
            int symbol = PDF417Common.SYMBOL_TABLE[i];
            int currentBit = symbol & 1;

            for (int j = 0; j < 8; ++j) {
                float bitCount = 0.0F;

                do {
                    bitCount += 1.0F;
                    symbol >>= 1;
                } while (currentBit == (symbol & 1));

                currentBit = symbol & 1;
                // Runs are taken from the low bit upward, so filling index 7 down to 0 stores them
                // in high-to-low bit order.
                weights[i][8 - j - 1] = bitCount / 17.0F;
            }
        }

    }
}
