/*
 * Runs under Robolectric and checks the input helpers that those screens share: MoneyInputFilter
 * on a real EditText, the Luhn check on bank-card numbers, the checking and masking of mobile
 * numbers, and exact sums with Arith.
 */
package com.dorlalia.app.tools;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The input rules that payment, recharge, bank-card and account screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {

    @Test
    public void moneyFieldKeepsTwoDecimals() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setFilters(new InputFilter[]{new MoneyInputFilter(2)});
        // Each character is appended on its own, so each one passes the filter by itself; the
        // third decimal digit is refused and "12.34" stays.
        for (char c : "12.345".toCharArray())
            field.append(String.valueOf(c));
        assertEquals("12.34", field.getText().toString());
        field.setText("");
        field.append(".");
        assertEquals("", field.getText().toString());
        // Appended as one piece, a text with two dots is turned away whole, so the field stays
        // empty.
        field.append("5.5.");
        assertEquals("", field.getText().toString());
    }

    @Test
    public void bankCardNumbersFollowTheLuhnRule() {
        // luhmCheck answers the string "true" on success and otherwise a message; these two
        // numbers differ only in their last digit, the check digit.
        assertEquals("true", CardIdUtil.luhmCheck("6222020200112233446"));
        assertEquals("银行卡不符合规则", CardIdUtil.luhmCheck("6222020200112233447"));
        assertEquals("银行卡号长度必须在16到19之间", CardIdUtil.luhmCheck("622202"));
        assertEquals("银行卡必须全部为数字", CardIdUtil.luhmCheck("62220202001122334a"));
    }

    @Test
    public void mobileNumbers() {
        assertTrue(PhoneNumUtil.isMobile("13800138000"));
        assertFalse(PhoneNumUtil.isMobile("12800138000"));
        assertFalse(PhoneNumUtil.isMobile("1380013800"));
        assertEquals("138****8000", PhoneNumUtil.replacMobile("13800138000"));
    }

    @Test
    public void moneySumsAreExact() {
        // A delta of 0 demands exact results, which plain double addition would miss (0.1 + 0.2
        // gives 0.30000000000000004).
        assertEquals(0.3, Arith.add(0.1, 0.2), 0);
        assertEquals(0.7, Arith.sub(1.0, 0.3), 0);
    }
}
