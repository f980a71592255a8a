/*
 * Formats the current device time with a caller's SimpleDateFormat pattern in the US locale;
 * MapDatabaseHelper stamps saved routes with it.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateFormatter {
    static String formatCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(Calendar.getInstance().getTime());
    }
}
