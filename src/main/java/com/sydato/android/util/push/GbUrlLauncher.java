package com.sydato.android.util.push;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sydato.android.feature.user.profile.UserProfileActivity;
import com.sydato.android.util.FeedUtil;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.models.NaturalKey;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.util.ComparisonUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GbUrlLauncher {
    public static final String DEFAULT_PROTOCOL = "gb://";

    public enum LAUNCHER {
        UNKNOWN,
        USER_PROFILE,
        NOTIFICATION_CENTER_PUSH_COMMENT,
        NOTIFICATION_CENTER_PUSH_PHOTO,
        FEED_POST,
        FEED_POST_PHOTO
    }

    /**
     * UNKNOWN has no entry here. In the four id-based patterns, group 1 is the content id and
     * group 2 is everything after "?guide_id=". Each pattern starts with a different literal path,
     * so at most one can match a given URL, and the HashMap's iteration order does not matter.
     */
    public static final Map<LAUNCHER, String> LAUNCHER_PATTERN_MAP;

    static {
        Map<LAUNCHER, String> aMap = new HashMap<>();
        aMap.put(LAUNCHER.USER_PROFILE,
                DEFAULT_PROTOCOL+"profile/(messages|alerts|connections)/");
        aMap.put(LAUNCHER.NOTIFICATION_CENTER_PUSH_COMMENT,
                DEFAULT_PROTOCOL+"profile/comment/([^/]*)/\\?guide_id=(.*)");
        aMap.put(LAUNCHER.NOTIFICATION_CENTER_PUSH_PHOTO,
                DEFAULT_PROTOCOL+"profile/photo/([^/]*)/\\?guide_id=(.*)");
        aMap.put(LAUNCHER.FEED_POST,
                DEFAULT_PROTOCOL+"comment/([^/]*)/\\?guide_id=(.*)");
        aMap.put(LAUNCHER.FEED_POST_PHOTO,
                DEFAULT_PROTOCOL+"photo/([^/]*)/\\?guide_id=(.*)");
        LAUNCHER_PATTERN_MAP = Collections.unmodifiableMap(aMap);
    }

    public static LAUNCHER getLauncher(String value) {
        LAUNCHER launcher = LAUNCHER.UNKNOWN;
        if (TextUtils.isEmpty(value)) {
            return launcher;
        }

        Set<Map.Entry<LAUNCHER, String>> entrySet = LAUNCHER_PATTERN_MAP.entrySet();
        Iterator<Map.Entry<LAUNCHER, String>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<LAUNCHER, String> entry = iterator.next();
            // The pattern is recompiled on every call and for every entry.
            Pattern clientTypePattern = Pattern.compile(entry.getValue());
            Matcher m = clientTypePattern.matcher(value);
            // matches() requires the entire value to fit the pattern. A URL with extra trailing
            // text after the profile slash therefore stays UNKNOWN.
            if (m.matches()) {
                launcher = entry.getKey();
                break;
            }
        }
        return launcher;
    }

    /**
     * Returns null for an empty value or for a launcher with no pattern, which includes UNKNOWN.
     */
    private static Matcher getMatcher(LAUNCHER launcher, String value) {
        Matcher matcher = null;
        if (launcher != null && !TextUtils.isEmpty(value) &&
                LAUNCHER_PATTERN_MAP.containsKey(launcher)) {
            Pattern pattern = Pattern.compile(LAUNCHER_PATTERN_MAP.get(launcher));
            matcher = pattern.matcher(value);
        }
        return matcher;
    }

    public static void launch(@NonNull Context context, String value) {
        LAUNCHER launcher = getLauncher(value);
        Matcher matcher = getMatcher(launcher, value);

        // An unrecognised URL ends up here as UNKNOWN with a null matcher and is ignored.
        if (launcher == null || matcher == null) {
            return;
        }
        // group() needs a prior successful match, so the pattern that getLauncher already matched
        // in full is run again here.
        matcher.find();

        switch (launcher) {
            case USER_PROFILE:
                int profileIndex;
                // The captured word chooses the tab index: messages gives 0, alerts gives 1, and
                // connections gives 2.
                if (ComparisonUtil.equals(matcher.group(1), "messages")) {
                    profileIndex = 0;
                }
                else if (ComparisonUtil.equals(matcher.group(1), "alerts")) {
                    profileIndex = 1;
                }
                else {
                    profileIndex = 2;
                }

                context.startActivity(UserProfileActivity.getIntentForNotification(context, profileIndex));
                break;

            case NOTIFICATION_CENTER_PUSH_COMMENT:
                String commentUrl = String.format(DEFAULT_PROTOCOL+"comment/%s/?guide_id=%s",
                        matcher.group(1), matcher.group(2));
                context.startActivity(UserProfileActivity.getIntentForNotification(context, 1,
                        commentUrl));
                break;

            case NOTIFICATION_CENTER_PUSH_PHOTO:
                String photoUrl = String.format(DEFAULT_PROTOCOL+"photo/%s/?guide_id=%s",
                        matcher.group(1), matcher.group(2));
                context.startActivity(UserProfileActivity.getIntentForNotification(context, 1, photoUrl));
                break;

            case FEED_POST:
            case FEED_POST_PHOTO:
                try {
                    String type;
                    if (launcher == LAUNCHER.FEED_POST_PHOTO) {
                        type = NaturalKey.sContentTypeMap.get(NaturalKey.ContentType.ALBUM_PHOTO);
                    } else {
                        type = NaturalKey.sContentTypeMap.get(NaturalKey.ContentType.COMMENT);
                    }

                    String currentUserUid = SpacesManager.get().getCurrentSpace().getUid();
                    // Group 2 (guide id) and group 1 (content id) are parsed as ints. An empty id,
                    // non-digits or an overflowing value throws NumberFormatException; this is
                    // reported and nothing opens.
                    FeedUtil.openNotificationCenterAlert(context, Integer.parseInt(matcher.group(2)),
                            currentUserUid, type, Integer.parseInt(matcher.group(1)));
                } catch (NumberFormatException e) {
                    CrashLogger.logException(e);
                }
                break;
        }
    }

    /**
     * True exactly when launch would recognise the URL.
     */
    public static boolean matchingLauncherExists(String value) {
        return getLauncher(value) != LAUNCHER.UNKNOWN;
    }
}
