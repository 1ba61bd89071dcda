/*
 * Lazily builds one Joda formatter for the pattern below and reuses it through a static field.
 */
package com.sydato.android.parsing;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Common singleton formatter for dates in SQL-friendly format.
 */
public class SqlDateTimeFormatter {

    public static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Created on the first get() call and then returned by every later call.
     */
    private static DateTimeFormatter formatter = null;

    public static DateTimeFormatter get() {
        if (formatter == null) {
            formatter = DateTimeFormat.forPattern(FORMAT);
        }

        return formatter;
    }
}
