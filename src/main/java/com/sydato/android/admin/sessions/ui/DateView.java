/*
 * A tappable text view that holds one chosen day. A tap opens a date picker dialog seeded with the
 * current selection, or with now in the set time zone. The picked day is stored as midnight in
 * that zone and shown as weekday, month, day and year. The selection is exposed through getData,
 * and the text colour comes from the app theme.
 */
package com.sydato.android.admin.sessions.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.widget.AppCompatTextView;

import com.sydato.android.admin.sessions.util.Provider;
import com.sydato.models.ThemeColor;
import com.sydato.ui.component.CompatDatePickerDialog;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.base.AbstractDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateView extends AppCompatTextView implements View.OnClickListener, Provider<DateTime>, AppThemeThemeable {
    private final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("EEEE', 'MMM' 'd', 'yyyy");

    private DateTime selectedDate = null;
    private DateTimeZone timeZone = null;

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * A null selection clears the text instead of leaving the old date on screen.
     */
    private void refreshText() {
        if (selectedDate != null) {
            setText(dateFormatter.print(selectedDate));
        } else {
            setText(null);
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setTextColor(theme.get(ThemeColor.ROW_TEXT_MAIN));
    }

    @Override
    public void onClick(View v) {
        // An existing selection wins over now, so reopening the picker starts on the day already
        // chosen.
        AbstractDateTime currentDate = selectedDate != null ? selectedDate : DateTime.now(timeZone);
        DatePickerDialog dateDialog = new CompatDatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is zero-based and Joda's is one-based, hence the +1. The
                // stored value is midnight of the picked day in timeZone.
                DateView.this.setDate(new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0, timeZone));
            }
        }, currentDate.getYear(), currentDate.getMonthOfYear() - 1, currentDate.getDayOfMonth());
        dateDialog.show();
    }

    /**
     * The value is stored as given, with no rounding to midnight. Callers that want a pure day
     * pass a start-of-day value.
     */
    public void setDate(DateTime selectedDate) {
        this.selectedDate = selectedDate;

        refreshText();
    }

    public void setTimeZone(DateTimeZone timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public DateTime getData() {
        return selectedDate;
    }
}
