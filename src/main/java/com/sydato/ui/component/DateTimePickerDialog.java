/*
 * Lets the user pick a future date and time in a given time zone through two chained dialogs.
 * show() opens the date picker, and onDateSet stores the date and opens a time picker. onTimeSet
 * builds the DateTime and checks it, then either hands it to the listener or shows a toast and
 * reopens the time picker. The Back button on the time picker returns to the date picker. The date
 * fields are kept in this object between the two steps, so onTimeSet relies on onDateSet having
 * run first.
 */
package com.sydato.ui.component;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.Toast;

import com.sydato.ui.R;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DateTimePickerDialog implements DatePickerDialog.OnDateSetListener, CompatTimePickerDialog.OnTimeSetListener {
    private int year = 0;
    private int monthOfYear = 0;
    private int dayOfMonth = 0;
    private int hourOfDay = 0;
    private int minuteOfHour = 0;
    private Context context;
    private DateTimeZone timeZone;
    private Calendar calendar;
    private CompatDatePickerDialog dateDialog;
    private CompatTimePickerDialog timeDialog;
    private OnDateTimeSetListener listener;
    private DateTime minTime;

    public interface OnDateTimeSetListener {
        public void onDateTimeSet(DateTime dateTime);
    }

    private void showDatePicker() {
        // Greys out days before today, so past dates cannot be chosen in the first step.
        dateDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

            dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, dateDialog.getContext().getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        dateDialog.setTitle("");
        dateDialog.show();
    }

    private void showTimePicker() {
        calendar = Calendar.getInstance(timeZone.toTimeZone());
        // Each time picker is built anew and starts at the current hour and minute in the chosen
        // zone.
        timeDialog = new CompatTimePickerDialog(context, this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        timeDialog.setTitle("");
        timeDialog.setButton(DialogInterface.BUTTON_NEGATIVE, timeDialog.getContext().getResources().getString(R.string.BACK), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reopens the date dialog so the user can change the day; the stored date is
                // overwritten when a new one is set.
                show();
                dialog.cancel();
            }
        });
        timeDialog.show();
    }

    public DateTimePickerDialog(Context context, DateTimeZone timeZone, OnDateTimeSetListener listener) {
        this.context = context;
        this.timeZone = timeZone;
        calendar = Calendar.getInstance(timeZone.toTimeZone());
        // Without a minimum time, the date picker opens on today in the given zone.
        this.dateDialog = new CompatDatePickerDialog(context, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        this.listener = listener;
    }

    public DateTimePickerDialog(Context context, DateTimeZone timeZone, DateTime minTime, OnDateTimeSetListener listener) {
        this.context = context;
        this.timeZone = timeZone;
        calendar = Calendar.getInstance(timeZone.toTimeZone());
        // the date picker takes a zero-based month
        this.dateDialog = new CompatDatePickerDialog(context, this, minTime.getYear(), minTime.getMonthOfYear() - 1, minTime.getDayOfMonth());
        this.listener = listener;
        this.minTime = minTime;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        this.year = year;
        this.monthOfYear = monthOfYear;
        this.dayOfMonth = dayOfMonth;
        showTimePicker();
    }

    @Override
    public void onTimeSet(int hourOfDay, int minuteOfHour) {
        this.hourOfDay = hourOfDay;
        this.minuteOfHour = minuteOfHour;

        DateTime now = DateTime.now(timeZone);
        // DatePicker months are zero-based, so a March pick arrives as 2 and becomes 3 here;
        // seconds are fixed at 0.
        DateTime selected = new DateTime(year, monthOfYear +1, dayOfMonth, hourOfDay, minuteOfHour, 0, timeZone);
        // A choice at or before minTime is rejected first, then one before now. Each rejection
        // keeps the stored date and shows the time picker again.
        if ((minTime != null && selected.isBefore(minTime)) || selected.isEqual(minTime)) {
            Toast.makeText(timeDialog.getContext(), timeDialog.getContext().getText(R.string.PICK_TIME_AFTER_START_TIME), Toast.LENGTH_LONG).show();
            showTimePicker();
        } else if (selected.isBefore(now)) {
            Toast.makeText(timeDialog.getContext(), timeDialog.getContext().getText(R.string.PICK_TIME_IN_FUTURE), Toast.LENGTH_LONG).show();
            showTimePicker();
        } else {
            if (listener != null) {
                listener.onDateTimeSet(selected);
            }
        }
    }

    public void show() {
        showDatePicker();
    }



}
