/*
 * An AlertDialog holding a TimePicker inflated from a layout. It accepts Joda times and reports
 * the chosen hour and minute to its own listener. Every button is routed through the dialog's
 * onClick: OK reports the time and dismisses, and Cancel cancels.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.sydato.ui.R;
import com.sydato.ui.theme.UnthemedContextWrapper;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;

public class CompatTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private TimePicker timePicker;
    private OnTimeSetListener callback;

    public CompatTimePickerDialog(Context context, OnTimeSetListener callback,
                                  DateTime startDate, boolean is24HourView) {
        this(context, callback, startDate.getHourOfDay(), startDate.getMinuteOfHour(), is24HourView);
    }

    public CompatTimePickerDialog(Context context, OnTimeSetListener callback,
                                  LocalDateTime startDate, boolean is24HourView) {
        this(context, callback, startDate.getHourOfDay(), startDate.getMinuteOfHour(), is24HourView);
    }

    public CompatTimePickerDialog(Context context, OnTimeSetListener callback,
                                  int hour, int minute, boolean is24HourView) {
        super(context);

        // Inflates with the app theme over an unthemed wrapper, so the picker uses the
        // GuidebookTheme styles.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(new UnthemedContextWrapper(context), R.style.GuidebookTheme));
        final View timePickerMain = inflater.inflate(R.layout.time_picker_dialog, null);
        timePickerMain.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        timePicker = (TimePicker) timePickerMain.findViewById(R.id.timePicker);
        // API 23 added setHour and setMinute; older versions use the Integer-based current-hour
        // setters.
        if (isAtLeastM()) {
            timePicker.setHour(hour);
            timePicker.setMinute(minute);
        } else {
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
        }
        timePicker.setIs24HourView(is24HourView);

        this.callback = callback;
        setView(timePickerMain);
        // Passing this makes each button call onClick once. The setButton override makes sure it
        // is not called twice.
        setButton(BUTTON_POSITIVE, context.getResources().getString(R.string.OK), this);
        setButton(BUTTON_NEGATIVE, context.getResources().getString(R.string.CANCEL), this);
        // The size is set after setView so the dialog wraps the picker instead of filling the
        // window width.
        getWindow().setLayout(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    private static boolean isAtLeastM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Other buttons, such as a neutral one, fall through with no effect here.
     */
    public void onClick(DialogInterface dialog, int button) {
        if (button == BUTTON_POSITIVE) {
            if (isAtLeastM()) {
                // Hours are reported in 0–23 form whatever the display mode is.
                callback.onTimeSet(timePicker.getHour(), timePicker.getMinute());
            } else {
                callback.onTimeSet(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            }
            dialog.dismiss();
        } else if (button == BUTTON_NEGATIVE) {
            dialog.cancel();
        }
    }

    public interface OnTimeSetListener {
        void onTimeSet(int hourOfDay, int minute);
    }

    @Override public void setButton(int whichButton, CharSequence text, final OnClickListener listener) {
        // Wraps every listener so that the dialog's own onClick always runs first. The caller's
        // listener runs after it unless it is null or the dialog itself.
        super.setButton(whichButton, text, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CompatTimePickerDialog.this.onClick(dialog, which);
                if (listener != CompatTimePickerDialog.this && listener != null)
                    listener.onClick(dialog, which);
            }
        });
    }
}
