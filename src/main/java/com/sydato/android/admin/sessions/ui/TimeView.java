/*
 * Shows a chosen time of day and lets the user pick a new one. A click opens a
 * CompatTimePickerDialog that starts at the current selection, or at the current time in the set
 * zone if there is none; the picked hour and minute become the new selection. setTime and
 * setTimeZone both redraw the label, and getData returns the selection through Provider.
 */
package com.sydato.android.admin.sessions.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.sydato.android.R;
import com.sydato.android.admin.sessions.util.Provider;
import com.sydato.models.ThemeColor;
import com.sydato.ui.component.CompatTimePickerDialog;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.theme.UnthemedContextWrapper;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TimeView extends AppCompatTextView
        implements View.OnClickListener, Provider<DateTime>, AppThemeThemeable {

    /**
     * Prints the hour without padding, the minutes and the half-day marker, so 14:05 becomes
     * "2:05PM".
     */
    private final DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("h':'mmaa");
    private DateTime selectedTime = null;
    /**
     * A null zone makes Joda use the default zone for both "now" and new picks.
     */
    private DateTimeZone timeZone = null;

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnClickListener(this);
    }

    private void refreshText() {
        if (selectedTime != null) {
            setText(timeFormatter.print(selectedTime));
        } else {
            // With no selection the label is cleared.
            setText(null);
        }
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        this.setTextColor(appTheme.get(ThemeColor.ROW_TEXT_MAIN));
    }

    @Override
    public void onClick(View v) {
        final DateTime initialDate = selectedTime != null ?
                selectedTime : DateTime.now(timeZone);

        CompatTimePickerDialog datePickerDialog = new CompatTimePickerDialog(
                new ContextThemeWrapper(new UnthemedContextWrapper(v.getContext()), R.style.GuidebookTheme),
                new CompatTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(int hourOfDay, int minuteOfHour) {
                        // Only the time of day matters: the date is whatever day the epoch instant
                        // falls on in timeZone, with seconds and millis set to 0.
                        DateTime abstractDateTime = new DateTime(0L, timeZone)
                                .withTime(hourOfDay, minuteOfHour, 0, 0);
                        setTime(abstractDateTime);
                    }
                },
                initialDate.getHourOfDay(),
                initialDate.getMinuteOfHour(),
                false
        );

        datePickerDialog.show();
    }

    public void setTime(DateTime newTime) {
        selectedTime = newTime;
        refreshText();
    }

    /**
     * Affects later picks only; an existing selection keeps its own zone and is redrawn unchanged.
     */
    public void setTimeZone(DateTimeZone timeZone) {
        this.timeZone = timeZone;
        refreshText();
    }

    @Override
    public DateTime getData() {
        return selectedTime;
    }
}
