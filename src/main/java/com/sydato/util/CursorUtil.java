package com.sydato.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.TextView;

public class CursorUtil {

    /** Tints the text cursor of an editable text view (API 29 and up; older ones keep theirs). */
    public static void setCursorColor(TextView view, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Drawable cursor = view.getTextCursorDrawable();
            if (cursor != null) {
                // mutate gives this view its own drawable state, so the tint does not spread to
                // other users of the same cursor drawable.
                cursor = cursor.mutate();
                cursor.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                view.setTextCursorDrawable(cursor);
            }
        }
    }
}
