/*
 * Builds a reminder context menu whose choices depend on how far away an event starts, and maps
 * the chosen item back to minutes before the event. Two overloads compute the seconds until a
 * schedule item or guide event starts and pass that to the shared builder. The builder adds a None
 * entry, a band of lead times and a Cancel entry. The item ids are the CONTEXT_MENU constants,
 * which getAlertValue switches on to return 0, -1 or a positive minute count.
 */
package com.sydato.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextMenu;
import android.view.MenuItem;

import com.sydato.android.R;
import com.sydato.android.model.MyScheduleData;
import com.sydato.persistence.guide.GuideEvent;

import java.util.Calendar;

public class ContextMenuMethods {
    /**
     * Each id is passed to menu.add and read back by getAlertValue, so changing a value changes
     * the lead time a selection returns.
     */
    protected static final int CONTEXT_MENU_TEN = 0;          // 10 minutes
    protected static final int CONTEXT_MENU_FIFTEEN = 1;     // 15 minutes
    protected static final int CONTEXT_MENU_THIRTY = 2;       // 30 minutes
    protected static final int CONTEXT_MENU_SIXTY = 3;        // 1 hour
    protected static final int CONTEXT_MENU_DAY = 4;          // 1 day
    protected static final int CONTEXT_MENU_DAYS = 5;         // 2 days
    protected static final int CONTEXT_MENU_WEEK = 6;         // 1 week
    protected static final int CONTEXT_MENU_WEEKS = 7;        // 2 weeks
    protected static final int CONTEXT_MENU_NONE = 8;         // no reminder
    protected static final int CONTEXT_MENU_CANCEL = 9;       // Cancel

    public static void addContextMenuItems(Context context, ContextMenu menu, MyScheduleData event) {
        // A schedule item with no positions gets only a Cancel entry, with no header and no None
        // entry. Otherwise its first start date is used.
        if (event.getPositions().size() > 0) {
            Calendar now = Calendar.getInstance();
            // Gives the seconds until the start, truncated toward zero. An event that has already
            // started gives a negative value, which falls into the one-day band.
            long timeUntilEvent = (event.getStartDate(0).getTime() - now.getTime().getTime()) / 1000;

            addContextMenuItems(context, menu, timeUntilEvent);
        } else {
            menu.add(0, CONTEXT_MENU_CANCEL, 0, context.getString(R.string.CANCEL));
        }
    }

    public static void addContextMenuItems(Context context, ContextMenu menu, GuideEvent event) {
        Calendar now = Calendar.getInstance();
        long timeUntilEvent = (event.getInterval().getStart().getMillis() - now.getTime().getTime()) / 1000;

        addContextMenuItems(context, menu, timeUntilEvent);
    }

    public static void addContextMenuItems(Context context, ContextMenu menu, long timeUntilEvent) {
        Resources r = context.getResources();
        menu.setHeaderTitle(context.getString(R.string.EVENT_MAKE_REMINDER_TITLE));
        menu.add(0, CONTEXT_MENU_NONE, 0, context.getString(R.string.NONE));
        // The bands are inclusive: exactly 86400 seconds still offers minutes and one hour, while
        // 86401 also adds one day. Up to 604800 adds one day, up to 1209600 adds one week, and
        // beyond that the minute choices give way to one hour, one day, one week and two weeks.
        if (timeUntilEvent <= 86400L) { // 1 day
            menu.add(0, CONTEXT_MENU_TEN, 0, r.getQuantityString(R.plurals.TIME_MINUTES, 10, 10));
            menu.add(0, CONTEXT_MENU_FIFTEEN, 0, r.getQuantityString(R.plurals.TIME_MINUTES, 15, 15));
            menu.add(0, CONTEXT_MENU_THIRTY, 0, r.getQuantityString(R.plurals.TIME_MINUTES, 30, 30));
            menu.add(0, CONTEXT_MENU_SIXTY, 0, r.getQuantityString(R.plurals.TIME_HOURS, 1, 1));
        } else if (timeUntilEvent <= 604800L) { // 1 week
            menu.add(0, CONTEXT_MENU_TEN, 0, r.getQuantityString(R.plurals.TIME_MINUTES, 10, 10));
            menu.add(0, CONTEXT_MENU_FIFTEEN, 0, r.getQuantityString(R.plurals.TIME_MINUTES, 15, 15));
            menu.add(0, CONTEXT_MENU_THIRTY, 0, r.getQuantityString(R.plurals.TIME_MINUTES, 30, 30));
            menu.add(0, CONTEXT_MENU_SIXTY, 0, r.getQuantityString(R.plurals.TIME_HOURS, 1, 1));
            menu.add(0, CONTEXT_MENU_DAY, 0, r.getQuantityString(R.plurals.TIME_DAYS, 1, 1));
        } else if (timeUntilEvent <= 1209600) {   // 2 weeks
            menu.add(0, CONTEXT_MENU_TEN, 0, r.getQuantityString(R.plurals.TIME_MINUTES, 10, 10));
            menu.add(0, CONTEXT_MENU_FIFTEEN, 0, r.getQuantityString(R.plurals.TIME_MINUTES, 15, 15));
            menu.add(0, CONTEXT_MENU_THIRTY, 0, r.getQuantityString(R.plurals.TIME_MINUTES, 30, 30));
            menu.add(0, CONTEXT_MENU_SIXTY, 0, r.getQuantityString(R.plurals.TIME_HOURS, 1, 1));
            menu.add(0, CONTEXT_MENU_DAY, 0, r.getQuantityString(R.plurals.TIME_DAYS, 1, 1));
            menu.add(0, CONTEXT_MENU_WEEK, 0, r.getQuantityString(R.plurals.TIME_WEEKS, 1, 1));
        } else {                  // more than 2 weeks away
            menu.add(0, CONTEXT_MENU_SIXTY, 0, r.getQuantityString(R.plurals.TIME_HOURS, 1, 1));
            menu.add(0, CONTEXT_MENU_DAY, 0, r.getQuantityString(R.plurals.TIME_DAYS, 1, 1));
            menu.add(0, CONTEXT_MENU_WEEK, 0, r.getQuantityString(R.plurals.TIME_WEEKS, 1, 1));
            menu.add(0, CONTEXT_MENU_WEEKS, 0, r.getQuantityString(R.plurals.TIME_WEEKS, 2, 2));
        }
        // Cancel always comes last, after None and the band's entries.
        menu.add(0, CONTEXT_MENU_CANCEL, 0, context.getString(R.string.CANCEL));
    }

    /**
     * Returns 0 for None, -1 for Cancel and the lead time in minutes otherwise; for example, WEEK
     * gives 7*24*60 = 10080. An unknown id also returns 0, the same as None.
     */
    public static int getAlertValue(MenuItem item) {
        int minutesBeforeEvent = 0;
        int itemId = item.getItemId();
        switch (itemId) {
            case CONTEXT_MENU_TEN:
                minutesBeforeEvent = 10;
                break;

            case CONTEXT_MENU_FIFTEEN:
                minutesBeforeEvent = 15;
                break;

            case CONTEXT_MENU_THIRTY:
                minutesBeforeEvent = 30;
                break;

            case CONTEXT_MENU_SIXTY:
                minutesBeforeEvent = 60;
                break;

            case CONTEXT_MENU_DAY:
                minutesBeforeEvent = 60 * 24;
                break;

            case CONTEXT_MENU_DAYS:
                minutesBeforeEvent = 2 * 60 * 24;
                break;

            case CONTEXT_MENU_WEEK:
                minutesBeforeEvent = 7 * 24 * 60;
                break;

            case CONTEXT_MENU_WEEKS:
                minutesBeforeEvent = 2 * 7 * 24 * 60;
                break;

            case CONTEXT_MENU_CANCEL:
                minutesBeforeEvent = -1;
                break;

            case CONTEXT_MENU_NONE:
                minutesBeforeEvent = 0;
                break;
        }
        return minutesBeforeEvent;
    }
}
