/*
 * Turns the trimmed text that NumberTextAdapter hands over into a BigDecimal; text that is not a
 * number makes the constructor throw NumberFormatException.
 */
package adapter;

import java.math.BigDecimal;

/**
 * Reads a BigDecimal from the number's own digits, so no precision is lost through a double.
 */
public final class BigDecimalAdapter extends NumberTextAdapter<BigDecimal> {
    @Override
    BigDecimal parse(String text) {
        return new BigDecimal(text);
    }
}
