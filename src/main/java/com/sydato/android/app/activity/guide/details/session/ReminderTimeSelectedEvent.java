/*
 * EventBus message carrying a reminder offset in minutes, posted by SetReminderDialogItem and
 * received by SetReminderDialog.
 */
package com.sydato.android.app.activity.guide.details.session;

public class ReminderTimeSelectedEvent {

    private long minutes;

    public ReminderTimeSelectedEvent(long minutes) {
        this.minutes = minutes;
    }

    public long getMinutes() {
        return minutes;
    }
}
