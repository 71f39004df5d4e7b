package com.dorlalia.app.tools;

/**
 * Exact decimal sums of the mall's amounts.
 */
public class DoubleUtil {

    public static double add(double v1, double v2) {
        return Arith.add(v1, v2);
    }

    public static double sub(double v1, double v2) {
        return Arith.sub(v1, v2);
    }
}
