/*
 * Contract for turning a LocalDateTime into display text sized by textSize.
 */
package com.sydato.android.util;

import android.content.Context;

import org.joda.time.LocalDateTime;

public interface FormatDateTime {
    public String formatDateString(Context context, LocalDateTime formatterDate, int textSize);
}
