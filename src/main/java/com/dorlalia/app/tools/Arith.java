/*
 * BigDecimal.valueOf uses each double's shortest decimal text, so sub(1.1, 0.9) gives 0.2 instead
 * of 0.20000000000000007.
 */
package com.dorlalia.app.tools;

import java.math.BigDecimal;

/**
 * Exact decimal addition and subtraction of prices (0.1 + 0.2 gives 0.3).
 */
public class Arith {

    public static double add(double v1, double v2) {
        // NaN or infinite arguments throw NumberFormatException.
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }
}
