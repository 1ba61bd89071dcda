/*
 * Links ContentType values to their server content-type strings and to string resource ids for
 * display labels. Both lookups are unmodifiable maps built once in the static block.
 * getContentTypeForObject classifies model instances, getContentTypeStringForObject chains that
 * classification with the string map, and getContentTypeFromString reverses the string map by
 * scanning it.
 */
package com.sydato.models;

import android.text.TextUtils;

import com.sydato.R;
import com.sydato.models.feed.Photo;
import com.sydato.models.feed.card.AdminPost;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Sponsor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NaturalKey {
    public static enum ContentType { COMMENT, PHOTO, ADMIN, SESSION, GUIDE, SPONSOR, ALBUM_PHOTO, USER, MAP, PSI }

    /**
     * Every ContentType value has exactly one distinct string here, which lets the reverse lookups
     * stop at their first match.
     */
    public static final Map<ContentType, String> sContentTypeMap;
    public static final Map<ContentType, Integer> sContentTypeHumanReadableStringResIdMap;

    static {
        Map<ContentType, String> contentTypeMap = new HashMap<>();
        contentTypeMap.put(ContentType.COMMENT, "comment.comment");
        contentTypeMap.put(ContentType.PHOTO, "photo");
        contentTypeMap.put(ContentType.ADMIN, "messaging.message");
        contentTypeMap.put(ContentType.SESSION, "schedule.session");
        contentTypeMap.put(ContentType.GUIDE, "core.guide");
        contentTypeMap.put(ContentType.SPONSOR, "sponsor.sponsorpost");
        contentTypeMap.put(ContentType.ALBUM_PHOTO, "photo.photo");
        contentTypeMap.put(ContentType.USER, "core.account");
        contentTypeMap.put(ContentType.MAP, "map.map");
        contentTypeMap.put(ContentType.PSI, "personal_schedule_item.personalscheduleitem");

        // Wrapping the map makes any put or remove on the shared lookup throw
        // UnsupportedOperationException.
        sContentTypeMap = Collections.unmodifiableMap(contentTypeMap);

        Map<ContentType, Integer> stringResIdMap = new HashMap<>();
        stringResIdMap.put(ContentType.COMMENT, R.string.POST);
        stringResIdMap.put(ContentType.PHOTO, R.string.PHOTO);
        stringResIdMap.put(ContentType.ADMIN, R.string.MESSAGE);
        stringResIdMap.put(ContentType.SESSION, R.string.SESSION);
        stringResIdMap.put(ContentType.GUIDE, R.string.GUIDE);
        stringResIdMap.put(ContentType.SPONSOR, R.string.SPONSOR);
        // PHOTO and ALBUM_PHOTO share the same label even though their server strings differ.
        stringResIdMap.put(ContentType.ALBUM_PHOTO, R.string.PHOTO);
        stringResIdMap.put(ContentType.USER, R.string.USER);
        stringResIdMap.put(ContentType.MAP, R.string.MAP);
        stringResIdMap.put(ContentType.PSI, R.string.MEETING);

        sContentTypeHumanReadableStringResIdMap = Collections.unmodifiableMap(stringResIdMap);
    }

    /**
     * Checks the instanceof tests in order, and the first match wins. Both AlbumPhoto and Photo
     * map to PHOTO, never to ALBUM_PHOTO. Anything else, including null, gives null.
     */
    public static ContentType getContentTypeForObject(Object obj) {
        ContentType type = null;

        if (obj != null) {
            if (obj instanceof Post) {
                type = ContentType.COMMENT;
            } else if (obj instanceof AdminPost) {
                type = ContentType.ADMIN;
            } else if (obj instanceof Sponsor) {
                type = ContentType.SPONSOR;
            } else if (obj instanceof AlbumPhoto || obj instanceof Photo) {
                type = ContentType.PHOTO;
            }
        }

        return type;
    }

    /**
     * Returns null for a null or unclassified object; for example, a Sponsor gives
     * sponsor.sponsorpost.
     */
    public static String getContentTypeStringForObject(Object obj) {
        String contentTypeString = null;

        if (obj != null) {
            ContentType contentType = getContentTypeForObject(obj);
            if (contentType != null) {
                contentTypeString = sContentTypeMap.get(contentType);
            }
        }

        return contentTypeString;
    }

    /**
     * A null or empty input returns null without scanning. Otherwise the match is exact and
     * case-sensitive: photo.photo gives ALBUM_PHOTO, while Photo gives null.
     */
    public static ContentType getContentTypeFromString(String contentTypeString) {
        ContentType contentType = null;

        if (!TextUtils.isEmpty(contentTypeString)) {
            for (Map.Entry<ContentType, String> entry : sContentTypeMap.entrySet()) {
                if (contentTypeString.equals(entry.getValue())) {
                    contentType = entry.getKey();
                    break;
                }
            }
        }

        return contentType;
    }
}
