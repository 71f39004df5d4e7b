/*
 * Filters EditText input to a non-negative decimal: it keeps only digits and points, allows one
 * point, caps the digits after it at POINTER_LENGTH, turns a leading "0" or "." into "0.", and
 * rejects text whose value would exceed Integer.MAX_VALUE. Android calls filter on every edit;
 * returning null keeps the input, "" drops it, and any other sequence replaces it.
 */
package com.dorlalia.app.tools;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZeroEditInputFilter implements InputFilter {

    /**
     * 小数点后允许输入的位数
     */
    private int POINTER_LENGTH = 1;

    private static final String POINTER = ".";

    private static final String ZERO = "0";

    private static final int MAX_VALUE = Integer.MAX_VALUE;

    Pattern mPattern;


    /**
     * The pattern matches any run of digits and points, including an empty one.
     */
    public ZeroEditInputFilter(int POINTER_LENGTH) {
        this.POINTER_LENGTH = POINTER_LENGTH;
        mPattern = Pattern.compile("([0-9]|\\.)*");
    }



    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {


        String sourceText = source.toString();
        String destText = dest.toString();

        //验证删除等按键
        if (TextUtils.isEmpty(sourceText)) {
            // Deletions arrive with an empty source, and returning "" lets them go through
            // unchanged.
            return "";
        }

        //验证输入
        Matcher matcher = mPattern.matcher(source);
        //已经输入小数点的情况
        if (destText.contains(POINTER)) {
            if (!matcher.matches()) {
                return "";
            } else {
                if (POINTER.equals(sourceText)) { //只能输入一个小数点
                    return "";
                }
                //验证小数点精度，保证小数点后不超过 POINTER_LENGTH 位
                int index = destText.indexOf(POINTER);
                // Counts the characters from the point to the edit position; with dest "12.3" and
                // a digit typed at the end, index is 2 and dend is 4, so length 2 exceeds 1 and
                // the digit is dropped.
                int length = dend - index;
                if (length > POINTER_LENGTH) {
                    // Returns the replaced part of dest, so the existing text stays as it was.
                    return dest.subSequence(dstart, dend);
                }
            }
        } else {
            if (!matcher.matches()) {
                return "";
            } else {
                if ((POINTER.equals(sourceText)) && TextUtils.isEmpty(destText)) {
                    // On an empty field, "." or "0" becomes "0.", so the value always starts with
                    // a digit.
                    return "0.";
                }
                if ((ZERO.equals(sourceText)) && TextUtils.isEmpty(destText)) {
                    return "0.";
                }
            }
        }
        //验证输入金额的大小
        String sumText = destText + sourceText;

        Double sumDouble;
        try {
            sumDouble = Double.parseDouble(sumText);
        } catch (NumberFormatException e) {
            // Text that does not parse, such as "1..", is rejected.
            return "";
        }
        if (sumDouble > MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }

        return null;
    }


}
