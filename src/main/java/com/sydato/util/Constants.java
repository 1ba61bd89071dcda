package com.sydato.util;

public class Constants {

    private static final int NOTE_TYPE_EVENT = 1;
    private static final int NOTE_TYPE_POI = 2;

    /** The note type of a details type ("event" or "poi"), 0 for any other. */
    public static int stringToIntType(String type) {
        // Matching is case-sensitive. null and unknown types give 0, which is neither note type.
        if ("event".equals(type)) {
            return NOTE_TYPE_EVENT;
        } else if ("poi".equals(type)) {
            return NOTE_TYPE_POI;
        }
        return 0;
    }
}
