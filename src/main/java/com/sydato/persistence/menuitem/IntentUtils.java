/*
 * Decides how a guide menu item is opened and fires the intents for it. A YouTube item goes to the
 * YouTube app only when its purpose is "youtube" and that app is launchable; launching then reads
 * the video address from the item URL's dataSource query parameter. Event items are recognised
 * from the URL path.
 */
package com.sydato.persistence.menuitem;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.guide.GuideMenuItem;

import java.util.List;

public class IntentUtils {

    private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    /**
     * Returns null when the URL has no dataSource parameter.
     */
    private static String getDatasource(String url) {
        Uri uri = Uri.parse(url);
        return uri.getQueryParameter("dataSource");
    }

    public static boolean hasYoutubeApp(Context context) {
        return isAppInstalled(context, YOUTUBE_PACKAGE);
    }

    /**
     * getLaunchIntentForPackage returns null both when the package is absent and when it has no
     * launchable activity, so either case counts as not installed here.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(packageName);
        return intent != null;
    }

    public static boolean isYoutube(GuideMenuItem guideMenuItem) {
        return "youtube".equalsIgnoreCase(guideMenuItem.getPurpose());
    }

    public static boolean launchWithYoutubeApp(Context context, com.sydato.persistence.guide.GuideMenuItem guideMenuItem) {
        // Without a dataSource parameter nothing is started and the caller gets false.
        String datasource = getDatasource(guideMenuItem.getUrl());
        if (datasource != null) {
            return launchWithYoutubeApp(context, datasource);
        }

        return false;
    }

    /**
     * Checks whether the second path segment of the item's URL is "event".
     *
     * @param guideMenuItem
     * @return true if this should launch in event details activity
     */
    public static boolean shouldLaunchInEventDetailsActivity(final GuideMenuItem guideMenuItem) {
        List<String> pathSegments = Uri.parse(guideMenuItem.getUrl()).getPathSegments();

        if (pathSegments.size() >= 2) {
            return "event".equals(pathSegments.get(1));
        }

        return false;
    }

    public static boolean shouldLaunchWithYoutubeApp(Context context, GuideMenuItem guideMenuItem) {
        return isYoutube(guideMenuItem) && hasYoutubeApp(context);
    }

    public static boolean launchWithYoutubeApp(Context context, String mediaDataSource) {
        Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mediaDataSource));
        // Pinning the package means no other app or browser can take the intent; if YouTube cannot
        // handle it, startActivity throws ActivityNotFoundException.
        youtubeIntent.setPackage(YOUTUBE_PACKAGE);

        try {
            context.startActivity(youtubeIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            CrashLogger.logException(e);
            return false;
        }
    }
}
