/*
 * Parses "yyyy-MM-dd HH:mm:ss" timestamps in the device's default time zone and renders them as
 * spans relative to now, returning "-" when parsing fails.
 */
package com.solvora.helpers;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateHelper {
    /**
     * Every call shares this one formatter, so calls must not run on several threads at once.
     */
    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    private DateHelper(){}

    public static Date parseDateTime(String s) throws ParseException {
        return DATE_TIME_FORMAT.parse(s);
    }

    public static String formatRelativeDateTime(String s) {
        try {
            Date date = parseDateTime(s);
            // The span is measured against the current time.
            return DateUtils.getRelativeTimeSpanString(date.getTime()).toString();
        } catch (ParseException e) {
            return "-";
        }
    }
}
