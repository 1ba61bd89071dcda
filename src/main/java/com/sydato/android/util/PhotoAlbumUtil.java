/*
 * Finds the photo albums listed in the guide menu and converts between album ids and names. Every
 * lookup starts from getGuideAlbums, the guide's menu items with purpose "Photos", and skips null
 * entries. An album's id is read out of its menu URL with parseAlbumIdFromUrl, so an album whose
 * URL has no numeric album parameter has no id. Lookups return the first matching album or null.
 */
package com.sydato.android.util;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.models.AlbumPhoto;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhotoAlbumUtil {

    /**
     * Returns the first album whose URL-derived id equals albumId. The Long is unboxed for the
     * comparison, and albums without a parseable id never match.
     */
    public static GuideMenuItem getGuideAlbum(Context context, long albumId) {
        List<GuideMenuItem> guideAlbums = getGuideAlbums(context);
        if (guideAlbums != null) {
            for (GuideMenuItem guideAlbum : guideAlbums) {
                if (guideAlbum != null) {
                    Long guideAlbumId = parseAlbumIdFromUrl(guideAlbum.getUrl());
                    if (guideAlbumId != null) {
                        if (guideAlbumId == albumId) {
                            return guideAlbum;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Name matching is exact and case-sensitive; an empty or null name returns null without
     * loading the albums.
     */
    public static GuideMenuItem getGuideAlbum(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        List<GuideMenuItem> guideAlbums = getGuideAlbums(context);
        if (guideAlbums != null) {
            for (GuideMenuItem guideAlbum : guideAlbums) {
                if (guideAlbum != null && !TextUtils.isEmpty(guideAlbum.getName())) {
                    if (name.equals(guideAlbum.getName())) {
                        return guideAlbum;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Albums without a parseable id are left out, so the result can be shorter than the album
     * list; ids keep menu order, duplicates included.
     */
    public static List<Long> getGuideAlbumIds(Context context) {
        List<Long> guideAlbumIds = new ArrayList<>();

        List<GuideMenuItem> guideAlbums = getGuideAlbums(context);
        if (guideAlbums != null) {
            for (GuideMenuItem guideAlbum : guideAlbums) {
                if (guideAlbum != null) {
                    Long albumId = parseAlbumIdFromUrl(guideAlbum.getUrl());
                    if (albumId != null) {
                        guideAlbumIds.add(albumId);
                    }
                }
            }
        }

        return guideAlbumIds;
    }

    public static List<String> getGuideAlbumNames(Context context) {
        List<String> guideAlbumNames = new ArrayList<>();

        List<GuideMenuItem> guideAlbums = getGuideAlbums(context);
        if (guideAlbums != null) {
            for (GuideMenuItem guideAlbum : guideAlbums) {
                if (guideAlbum != null && !TextUtils.isEmpty(guideAlbum.getName())) {
                    guideAlbumNames.add(guideAlbum.getName());
                }
            }
        }

        return guideAlbumNames;
    }

    public static List<GuideMenuItem> getGuideAlbums(Context context) {
        return GuideUtil.getMenuItemsWithPurpose(context, GlobalsUtil.GUIDE, "Photos");
    }

    public static Long getPhotoAlbumId(Context context, String name) {
        GuideMenuItem guideAlbum = PhotoAlbumUtil.getGuideAlbum(context, name);
        return guideAlbum == null ? null : PhotoAlbumUtil.parseAlbumIdFromUrl(guideAlbum.getUrl());
    }

    public static String getPhotoAlbumName(Context context, long id) {
        GuideMenuItem guideAlbum = PhotoAlbumUtil.getGuideAlbum(context, id);
        return guideAlbum == null ? null : guideAlbum.getName();
    }

    /**
     * The greedy leading .* makes the last "album=" in the string win, and the value runs up to
     * the next & or the end. So "gallery?album=42&page=2" gives 42 and "a?album=1&album=7" gives
     * 7. A non-numeric or empty value such as "album=&x" makes parseLong throw, which is turned
     * into null. url must not be null, as Pattern.matcher rejects it.
     */
    public static Long parseAlbumIdFromUrl(String url) {
        Matcher matcher = Pattern.compile(".*album=([^&]*).*").matcher(url);
        if (matcher.find()) {
            try {
                return Long.parseLong(matcher.group(1));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Sorts in place, newest upload first. Long.compare avoids the overflow a subtraction could
     * hit, and Collections.sort is stable, so photos with equal upload times keep their order.
     */
    public static void sortByMostRecentlyUploaded(List<AlbumPhoto> photos) {
        Collections.sort(photos, new Comparator<AlbumPhoto>() {
            @Override
            public int compare(AlbumPhoto p1, AlbumPhoto p2) {
                return Long.compare(p2.getUploaded(), p1.getUploaded());
            }
        });
    }
}
