package com.dorlalia.app.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {

    /**
     * Time left until endTime ("yyyy-MM-dd HH:mm:ss") as {days, hours, minutes, seconds};
     * all 0 when it has passed or cannot be read.
     */
    public static long[] getTimes(String endTime) {
        long left = 0;
        try {
            left = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(endTime).getTime()
                    - System.currentTimeMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long s = Math.max(0, left / 1000);
        return new long[]{s / 86400, s % 86400 / 3600, s % 3600 / 60, s % 60};
    }
}
