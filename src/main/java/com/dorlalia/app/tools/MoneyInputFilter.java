package com.dorlalia.app.tools;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps an amount field a money value: digits, then at most one point followed by at most
 * decimalDigits digits. An edit that would break this is refused.
 */
public class MoneyInputFilter implements InputFilter {

    private final String pattern;

    public MoneyInputFilter(int decimalDigits) {
        pattern = "(\\d+(\\.\\d{0," + decimalDigits + "})?)?";
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        return result.matches(pattern) ? null : dest.subSequence(dstart, dend);
    }
}
