/*
 * Going through BigDecimal accepts exponent forms as well. intValue truncates toward zero, so
 * "-1.9" reads -1, and it keeps only the low 32 bits of a larger value.
 */
package adapter;

import java.math.BigDecimal;

/**
 * Reads an int from a number or a numeric string, dropping any fraction ("1.0" and "1" read
 * alike). GsonHolder registers it for both the primitive and the boxed type.
 */
public final class IntegerAdapter extends NumberTextAdapter<Integer> {
    @Override
    Integer parse(String text) {
        return new BigDecimal(text).intValue();
    }
}
