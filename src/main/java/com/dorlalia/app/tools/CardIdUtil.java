package com.dorlalia.app.tools;

/**
 * Bank card numbers: 16 to 19 digits passing the Luhn check.
 */
public class CardIdUtil {

    /**
     * "true", or the message telling what is wrong with the number.
     */
    public static String luhmCheck(String bankNo) {
        if (bankNo.length() < 16 || bankNo.length() > 19)
            return "银行卡号长度必须在16到19之间";
        if (!bankNo.matches("\\d+"))
            return "银行卡必须全部为数字";
        int sum = 0;
        for (int i = 0; i < bankNo.length(); i++) {
            int d = bankNo.charAt(bankNo.length() - 1 - i) - '0';
            if (i % 2 == 1)
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0 ? "true" : "银行卡不符合规则";
    }
}
