/*
 * Click listener that opens a date picker starting on today in the configured time zone. Once a
 * day is chosen, it stores that day as midnight in the zone and writes it to the text view through
 * the formatter. setDate sets the value directly and updates the text the same way.
 */
package com.sydato.android.util;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.sydato.ui.component.CompatDatePickerDialog;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;

public class DateHelper implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private DateTime date;
    private TextView dateText;
    private DateTimeZone timeZone;
    private DateTimeFormatter formatter;

    private Calendar calendar;

    public DateHelper(TextView dateText, DateTimeZone timeZone, DateTimeFormatter formatter) {
        this.dateText = dateText;
        this.timeZone = timeZone;
        this.formatter = formatter;
    }

    public DateTime getDate() {
        return date;
    }

    @Override
    public void onClick(View v) {
        // Recreated on each click so the picker always starts on the current day in the helper's
        // zone.
        calendar = Calendar.getInstance(this.timeZone.toTimeZone());

        DatePickerDialog dialog = new CompatDatePickerDialog(v.getContext(), this,
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // Disables past dates
        dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

        dialog.setTitle("");

        dialog.show();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // The picker's month is zero-based while Joda's is one-based, so choosing March gives
        // month 2, which is stored as 3.
        date = new DateTime(year, month + 1, day, 0, 0, timeZone);
        setDate(date);
    }

    public void setDate(DateTime date) {
        this.date = date;
        dateText.setText(formatter.print(date));
    }
}
