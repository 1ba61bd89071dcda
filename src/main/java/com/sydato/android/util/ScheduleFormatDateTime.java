package com.sydato.android.util;

import android.content.Context;

import com.sydato.util.DateUtil;

import org.joda.time.LocalDateTime;

/**
 * Formats a schedule's local date-time with the device's locale.
 */
public class ScheduleFormatDateTime implements FormatDateTime {

    @Override
    public String formatDateString(Context context, LocalDateTime formatterDate, int flags) {
        // toDate() places the local date-time in the device's default zone, so the stored
        // wall-clock time is what gets printed.
        return DateUtil.formatDateTime(context, formatterDate.toDate(), flags);
    }
}
