/*
 * Holds process-wide static state about the signed-in user and the open guide. setGuide fills the
 * guide fields from a guide with a positive id and reads that guide's manifest to find its newest
 * file timestamp. resetGuide returns the guide fields to -1, null and false, and reset does the
 * same while also clearing the user, the session id and the visibility set. Nothing here is
 * synchronized.
 */
package com.sydato.persistence.util;

import androidx.annotation.Nullable;

import com.sydato.crashlogger.CrashLogger;
import com.sydato.models.User;
import com.sydato.persistence.guideset.guide.Guide;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalsUtil {

    /**
     * The long fields hold 0 until reset or resetGuide sets them to -1; after that, setGuide
     * overwrites the guide fields.
     */
    public static long CURRENT_SESSION_ID;
    public static long GUIDE_ID;
    public static long GUIDE_OWNER_ID;
    public static long GUIDE_LAST_PUBLISHED_MILLISECONDS;
    public static boolean GUIDE_IS_PUBLISHED;
    public static @Nullable User CURRENT_USER;
    public static HashSet<Long> GUIDES_PUBLIC_VISIBILITY = new HashSet<>();

    public static @Nullable Guide GUIDE;
    public static boolean APP_IN_FOREGROUND = false;

    /**
     * Private, so it changes only through setGuide and resetIsInGuide and is read through
     * isInGuide.
     */
    private static boolean IS_IN_GUIDE = false;

    /**
     * Reads only the first line of manifest.json, so the whole JSON must sit on that line. It
     * takes the largest value under files as seconds. If an IO or JSON error occurs, the stack
     * trace is printed and the field keeps its earlier value.
     */
    private static void findLastPublishedTimeMilliseconds(Guide guide) {
        File manifestFile = guide.getBundle().getFile("manifest.json");
        double lastPublishedSeconds = 0;
        try {
            FileReader manifestFileReader = new FileReader(manifestFile);
            BufferedReader bufferedManifestFileReader = new BufferedReader(manifestFileReader);
            JSONObject manifestFileJsonObject = new JSONObject(bufferedManifestFileReader.readLine());
            JSONObject fileObject = manifestFileJsonObject.getJSONObject("files");
            if (fileObject != null) {
                Iterator<String> keys = fileObject.keys();
                while (keys.hasNext()) {
                    lastPublishedSeconds = Math.max(lastPublishedSeconds, fileObject.getDouble(keys.next()));
                }
            }
            bufferedManifestFileReader.close();
            manifestFileReader.close();
            // The cast binds before the multiplication, so fractional seconds are dropped: entries
            // 100.7 and 250.9 give 250000.
            GUIDE_LAST_PUBLISHED_MILLISECONDS = (long) lastPublishedSeconds * 1000;

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to the device's default zone, after logging the miss, when no guide is set.
     */
    public static DateTimeZone getGuideTimeZone() {
        if (GUIDE != null) {
            return GUIDE.getSummary().dateTimeZone;
        }
        CrashLogger.log("Retrieving guide time zone failed.");
        return DateTimeZone.getDefault();
    }

    public static boolean isInGuide() {
        return IS_IN_GUIDE;
    }

    /**
     * Also calls resetGuide, which clears the in-guide flag as well.
     */
    public static void reset() {
        CURRENT_USER = null;
        CURRENT_SESSION_ID = -1L;
        GUIDES_PUBLIC_VISIBILITY.clear();
        resetGuide();
    }

    public static void resetGuide() {
        GUIDE_ID = -1L;
        GUIDE_OWNER_ID = -1L;
        GUIDE_LAST_PUBLISHED_MILLISECONDS = -1L;
        // Published is true after both reset and setGuide; within this class only
        // setGuideIsPublished can make it false.
        GUIDE_IS_PUBLISHED = true;
        GUIDE = null;
        resetIsInGuide();
    }

    public static void resetIsInGuide() {
        IS_IN_GUIDE = false;
    }

    public static void setGuide(Guide guide) {
        // A null guide or an id of 0 or less is ignored, and the previous guide state stays in
        // place.
        if (guide != null && guide.getGuideId() > 0) {
            GUIDE = guide;
            GUIDE_ID = guide.getGuideId();
            GUIDE_OWNER_ID = guide.getOwnerId();
            GUIDE_IS_PUBLISHED = true;
            // A manifest read failure leaves the last-published time at its earlier value, but the
            // guide is still marked as entered.
            findLastPublishedTimeMilliseconds(guide);
            IS_IN_GUIDE = true;
        }
    }

    public static void setGuideIsPublished(boolean guideIsPublished) {
        GUIDE_IS_PUBLISHED = guideIsPublished;
    }
}
