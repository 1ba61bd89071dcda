/*
 * Sorts strings with the default locale's collator and puts null and empty strings after all the
 * others.
 */
package com.sydato.util;

import android.text.TextUtils;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders names by the device locale's alphabet; empty names come last.
 */
public class LocalAlphabetComparator implements Comparator<String> {

    /**
     * The collator takes the default locale when this comparator is created.
     */
    private final Collator collator = Collator.getInstance();

    @Override
    public int compare(String first, String second) {
        if (TextUtils.isEmpty(first)) {
            // Two empty names compare equal; for example, sorting "b", "", "a" gives "a", "b", "".
            return TextUtils.isEmpty(second) ? 0 : 1;
        }
        if (TextUtils.isEmpty(second)) {
            return -1;
        }
        return collator.compare(first, second);
    }
}
