/*
 * Formats and compares date strings through a new SimpleDateFormat for each call, in the device's
 * default locale.
 */
package com.dorlalia.app.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String getTime(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * 1 when date1 is before date2, -1 when after, 0 when equal or not readable in format.
     */
    public static int compareDate2(String date1, String date2, String format) {
        SimpleDateFormat df = new SimpleDateFormat(format, Locale.getDefault());
        try {
            long t1 = df.parse(date1).getTime();
            long t2 = df.parse(date2).getTime();
            // The sign is the reverse of compareTo: with format "HH:mm", comparing "09:00" against
            // "10:00" gives 1.
            return t1 < t2 ? 1 : (t1 > t2 ? -1 : 0);
        } catch (ParseException e) {
            return 0;
        }
    }
}
