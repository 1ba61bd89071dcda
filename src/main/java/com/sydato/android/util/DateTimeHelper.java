/*
 * Click listener that opens a DateTimePickerDialog in the helper's time zone and keeps the chosen
 * DateTime, showing it in the text view when a formatter is set. Pairing with another helper
 * through requireTimeAfter makes each dialog receive that helper's current value. setDateTime and
 * setTimeTopOfHour go through the same callback as the dialog.
 */
package com.sydato.android.util;

import android.view.View;
import android.widget.TextView;

import com.sydato.ui.component.DateTimePickerDialog;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeHelper implements View.OnClickListener, DateTimePickerDialog.OnDateTimeSetListener {

    private DateTime dateTime;
    private TextView dateTimeText;
    private DateTimeZone timeZone;
    private DateTimeFormatter formatter;

    /**
     * Set only by requireTimeAfter; while null, the dialog is opened without a reference time.
     */
    private DateTimeHelper otherHelper;

    public DateTimeHelper(TextView dateTimeText, DateTimeZone timeZone, DateTimeFormatter formatter) {
        this.dateTimeText = dateTimeText;
        this.timeZone = timeZone;
        this.formatter = formatter;
    }

    public DateTime getDateTime() {
        return dateTime;
    }

    @Override
    public void onClick(View v) {
        DateTimePickerDialog dialog;
        if (otherHelper == null) {
            dialog = new DateTimePickerDialog(dateTimeText.getContext(), timeZone, this);
        } else {
            dialog = new DateTimePickerDialog(dateTimeText.getContext(), timeZone,
                otherHelper.getDateTime(), this);
        }

        dialog.show();
    }

    @Override
    public void onDateTimeSet(DateTime dateTime) {
        this.dateTime = dateTime;

        // The value is stored even when it cannot be shown, and setFormatter alone does not
        // refresh text already displayed.
        if (this.formatter != null && this.dateTimeText != null) {
            this.dateTimeText.setText(this.formatter.print(this.dateTime));
        }
    }

    public void requireTimeAfter(DateTimeHelper otherHelper) {
        this.otherHelper = otherHelper;
    }

    public void setDateTime(DateTime dateTime) {
        this.onDateTimeSet(dateTime);
    }

    public void setFormatter(DateTimeFormatter formatter) {
        this.formatter = formatter;
    }

    /**
     * Drops minutes and seconds, then adds hours. For example, 14:37:22.500 with plusHours 2
     * becomes 16:00:00.500, since milliseconds are left as they are.
     */
    public void setTimeTopOfHour(int plusHours) {
        DateTime startTime = DateTime.now(timeZone);

        startTime = startTime.minusMinutes(startTime.getMinuteOfHour());
        startTime = startTime.minusSeconds(startTime.getSecondOfMinute());
        startTime = startTime.plusHours(plusHours);
        this.setDateTime(startTime);
    }

    public void setTimeZone(DateTimeZone timeZone) {
        this.timeZone = timeZone;
    }
}
