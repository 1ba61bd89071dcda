/*
 * Formats a date against the current time when setDate is called; the text is not refreshed
 * afterwards.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.ui.themeable.ChameleonGBCompatTextView;

import java.util.Date;

/**
 * Shows a date relative to now, e.g. "5 minutes ago" or "in 2 hours"
 */
public class DateTimeTextView extends ChameleonGBCompatTextView {

    public DateTimeTextView(Context context) {
        super(context);
    }

    public DateTimeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DateTimeTextView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDate(@Nullable Date date) {
        if (date == null) {
            // A null date empties the text.
            setText(null);
            return;
        }

        // Minutes are the smallest unit shown, so a date 30 seconds ago reads as 0 minutes ago.
        setText(DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
    }
}
