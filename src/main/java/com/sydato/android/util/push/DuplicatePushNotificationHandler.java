/*
 * Remembers, for each notification id, the last pushed text and the moment it was stored, so
 * callers can tell a repeated push from a new one. The text and the time go into two separate
 * SharedPreferences files under the same key. storePushMessagesLocally writes both values.
 * isMessageNew compares the incoming text with the stored text, and
 * isLastDuplicateMessagePastAllowedTimeFrame checks the stored time against a five-minute window.
 */
package com.sydato.android.util.push;

import android.content.Context;

import com.sydato.util.SharedPreferencesUtil;

public class DuplicatePushNotificationHandler {

    private static final long MINIMUM_TIME_RANGE = 5 * 60 * 1000; // 5 minutes
    private static final String PREFERENCE_FILE_NAME = "PUSH_NOTIFICATION";
    private static final String PREFERENCE_FILE_NAME_TIME = "PUSH_NOTIFICATION_TIME";
    private static final String PUSH_CONTENT_KEY = "pushcontentkey_";

    private static long getLastPushMessageTime(Context context, int id) {
        return SharedPreferencesUtil.getLongPreference(context, PREFERENCE_FILE_NAME_TIME,
                getLastViewedPushKey(id));
    }

    private static String getLastPushMessageTitle(Context context, int id) {
        return SharedPreferencesUtil.getStringPreference(context, PREFERENCE_FILE_NAME,
                getLastViewedPushKey(id));
    }

    /**
     * Builds the key used in both preference files; for example, id 7 gives "pushcontentkey_7".
     */
    public static String getLastViewedPushKey(int id) {
        return String.format("%s%d", PUSH_CONTENT_KEY, id);
    }

    static boolean isLastDuplicateMessagePastAllowedTimeFrame(Context context,
                                                              int id) {
        // A stored time of -1 is treated as "no earlier message", so the window check is skipped.
        return getLastPushMessageTime(context, id) == -1
                || isLastPushNotificationPastMinimumTimeRange(context, id);
    }

    private static boolean isLastPushNotificationPastMinimumTimeRange(Context context,
                                                                      int id) {
        // Math.abs measures the distance from now even if the stored time lies in the future. For
        // example, a push stored 6 minutes ago gives 360000 ms, which is more than 300000, so the
        // result is true.
        return Math.abs(System.currentTimeMillis() - getLastPushMessageTime(context, id)) > MINIMUM_TIME_RANGE;
    }

    static boolean isMessageNew(Context context, int id, String text) {
        // A null title means nothing has been stored for this id yet. Otherwise the comparison is
        // an exact, case-sensitive match.
        return getLastPushMessageTitle(context, id) == null
                || !getLastPushMessageTitle(context, id).equals(text);
    }

    private static void storeLastPushMessage(Context context, int id, String text) {
        SharedPreferencesUtil.setPreference(context, PREFERENCE_FILE_NAME, getLastViewedPushKey(id),
                text, SharedPreferencesUtil.PREF_TYPE.STRING);
    }

    private static void storeLastPushMessageTime(Context context, int id) {
        SharedPreferencesUtil.setPreference(context, PREFERENCE_FILE_NAME_TIME,
                getLastViewedPushKey(id), System.currentTimeMillis(),
                SharedPreferencesUtil.PREF_TYPE.LONG);
    }

    /**
     * The time written is the moment of storing, not the moment the push was sent.
     */
    static void storePushMessagesLocally(Context context, int id, String text) {
        storeLastPushMessage(context, id, text);
        storeLastPushMessageTime(context, id);
    }
}
