/*
 * Tracks, in static state, a pending request to show the current time on one day. showNowTime
 * records the date and posts a ShowNowTime event, handlers ask isNowTimePending about their own
 * date, and onNowTimeShown clears the request. The file also declares related event and exception
 * types.
 */
package com.sydato.android.controller;

import com.sydato.util.eventbus.Event;

import org.joda.time.LocalDate;

public class Now {
    private static LocalDate nowDate;
    private static boolean nowTimePending;

    public static boolean isNowTimePending(LocalDate dateMidnight) {
        // A null date gives false; otherwise the date must equal the one given to showNowTime, and
        // onNowTimeShown must not have run since.
        return (dateMidnight != null) && (nowTimePending && nowDate.isEqual(dateMidnight));
    }

    public static void onNowTimeShown() {
        nowDate = null;
        nowTimePending = false;
    }

    public static void showNowTime(LocalDate dateMidnight) {
        nowDate = dateMidnight;
        nowTimePending = true;
        // The state is set before the event is posted, so any handler of the event sees the new
        // date.
        new ShowNowTime().post();
    }

    public static class AfterEventException extends RuntimeException { }

    public static class BeforeEventException extends RuntimeException { }

    public static class ShowNowTime extends Event { }

    public abstract static class ShowNowDate extends Event { }

    public static class ShowNowDateImplicit extends ShowNowDate { }

    public static class ShowNowDateExplicit extends ShowNowDate { }
}
