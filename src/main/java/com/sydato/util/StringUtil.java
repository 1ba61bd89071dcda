package com.sydato.util;

import android.text.TextUtils;

public class StringUtil {

    public static boolean equals(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNumeric(String text) {
        // An optional minus followed only by digits: "-12" passes, while "+12", "1.5" and "" fail.
        // There is no int range check.
        return text != null && text.matches("-?\\d+");
    }

    /** The text cut to maxLength characters, its end replaced by an ellipsis when cut. */
    public static String ellipsize(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        // Keeps maxLength - 1 characters plus the ellipsis: "abcdef" with 4 gives "abc…".
        // maxLength must be at least 1.
        return text.substring(0, maxLength - 1) + "\u2026";
    }
}
