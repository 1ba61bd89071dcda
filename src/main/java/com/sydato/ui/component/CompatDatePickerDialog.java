/*
 * A DatePickerDialog that accepts Joda dates and uses an unthemed context with the app dialog
 * style. On API 16–20 the platform dialog gets no callback. The OK button is wrapped instead, so
 * the stored callback fires only on a positive click.
 */
package com.sydato.ui.component;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.DatePicker;

import com.sydato.ui.R;
import com.sydato.ui.theme.UnthemedContextWrapper;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;

public class CompatDatePickerDialog extends DatePickerDialog {

    OnDateSetListener callback;

    public CompatDatePickerDialog(Context c, OnDateSetListener callback, DateTime dateTime) {
        // Joda months run 1–12 and DatePicker months run 0–11, so March (3) becomes 2.
        this(c, callback, dateTime.getYear(), dateTime.getMonthOfYear()-1, dateTime.getDayOfMonth());
    }

    public CompatDatePickerDialog(Context c, OnDateSetListener callback, LocalDateTime dateTime) {
        this(c, callback, dateTime.getYear(), dateTime.getMonthOfYear()-1, dateTime.getDayOfMonth());
    }

    public CompatDatePickerDialog(final Context context, OnDateSetListener callback,
                                  int year, int month, int day) {
        super(new UnthemedContextWrapper(context), R.style.GuidebookTheme_Dialog,
          isAffected() ? null : callback, year, month, day);
        this.callback = callback;
    }

    private static boolean isAffected() {
        // True for API levels 16 through 20 inclusive.
        return Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 21;
    }

    @Override public void setButton(int whichButton, CharSequence text, final OnClickListener listener) {
        // On affected platform versions the onDateSet callback is not passed to the
        // platform dialog, so we trigger our own callback when "OK" is pressed.
        // Note that this only applies to the "OK" button.
        if (whichButton == DialogInterface.BUTTON_POSITIVE && isAffected()) {
            super.setButton(whichButton, text, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The original listener runs before the callback. The callback receives the
                    // picker's 0-based month.
                    listener.onClick(dialog, which);
                    DatePicker datePicker = getDatePicker();
                    callback.onDateSet(
                      datePicker,
                      datePicker.getYear(),
                      datePicker.getMonth(),
                      datePicker.getDayOfMonth()
                    );
                }
            });
        } else {
            super.setButton(whichButton, text, listener);
        }
    }
}
