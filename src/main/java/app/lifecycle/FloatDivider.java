package app.lifecycle;

import java.math.BigDecimal;

public final class FloatDivider {
    // Divides to two decimal places, rounding toward zero (rounding mode 1).
    public static float divide2(float f, float f2) {
        // Going through Float.toString keeps the decimal form, so 1.0 / 3.0 gives 0.33 and 2.0 /
        // 3.0 gives 0.66; a zero divisor throws ArithmeticException.
        return new BigDecimal(Float.toString(f)).divide(new BigDecimal(Float.toString(f2)), 2, 1).floatValue();
    }
}
