/*
 * Parsing through BigDecimal accepts "2.5e3" as 2500 and truncates fractions toward zero. A value
 * beyond the range of long keeps only its low 64 bits.
 */
package adapter;

import java.math.BigDecimal;

/**
 * Reads a long from a number or a numeric string, dropping any fraction ("1.0" and "1" read
 * alike). GsonHolder registers it for both the primitive and the boxed type.
 */
public final class LongAdapter extends NumberTextAdapter<Long> {
    @Override
    Long parse(String text) {
        return new BigDecimal(text).longValue();
    }
}
