package com.sydato.util;

public class ComparisonUtil {

    /** Null-safe equality: two nulls are equal. */
    public static boolean equals(Object first, Object second) {
        // Whenever first is not null, its own equals decides.
        return first == null ? second == null : first.equals(second);
    }
}
