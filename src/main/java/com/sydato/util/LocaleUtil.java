/*
 * Detects text in Korean, Japanese or Chinese script. It also names the device's default time zone
 * in long or short form, using the daylight name when daylight time is in effect at the moment of
 * the call.
 */
package com.sydato.util;

import java.util.TimeZone;

public class LocaleUtil {

    /** True when the text holds Hangul, Japanese kana or CJK ideographs. */
    public static boolean isKoreanOrJapaneseOrChinese(String text) {
        if (text == null) {
            return false;
        }
        // Steps by code points rather than chars, so characters stored as surrogate pairs, such as
        // rarer CJK ideographs, are checked whole.
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            Character.UnicodeScript script = Character.UnicodeScript.of(codePoint);
            if (script == Character.UnicodeScript.HANGUL || script == Character.UnicodeScript.HIRAGANA
                    || script == Character.UnicodeScript.KATAKANA || script == Character.UnicodeScript.HAN) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    public static String getCurrentTimezoneLongName() {
        TimeZone timeZone = TimeZone.getDefault();
        // inDaylightTime for the current moment chooses between the zone's standard name and its
        // daylight name.
        return timeZone.getDisplayName(timeZone.inDaylightTime(new java.util.Date()), TimeZone.LONG);
    }

    public static String getCurrentTimezoneShortName() {
        TimeZone timeZone = TimeZone.getDefault();
        return timeZone.getDisplayName(timeZone.inDaylightTime(new java.util.Date()), TimeZone.SHORT);
    }
}
