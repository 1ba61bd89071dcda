/*
 * Defines the sort order for guide lists: downloading guides first, then opened guides with the
 * most recently opened first, then never-opened guides by name, ignoring case.
 */
package com.sydato.persistence.guideset;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideDownloading;

import java.util.Comparator;

/**
 * Puts downloading items first, then compares items by their name if neither has been opened,
 * otherwise by their last opened date
 */
public class GuideSetItemComparator implements Comparator<GuideSetItem> {

    private Context context;
    private SharedPreferences downloadDates;

    public GuideSetItemComparator(Context context, SharedPreferences downloadDates) {
        this.context = context;
        this.downloadDates = downloadDates;
    }

    @Override
    public int compare(GuideSetItem leftItem, GuideSetItem rightItem) {
        Guide leftGuide = leftItem.getGuide();
        Guide rightGuide = rightItem.getGuide();

        boolean isLeftDownloading = leftGuide instanceof GuideDownloading;
        boolean isRightDownloading = rightGuide instanceof GuideDownloading;
        if (isLeftDownloading && !isRightDownloading) {
            return -1;
        }

        if (!isLeftDownloading && isRightDownloading) {
            return 1;
        }

        // A guide counts as opened when the preferences hold a key equal to its product
        // identifier; two downloading items also fall through to this test.
        boolean wasLeftOpened = downloadDates.contains(leftGuide.getProductIdentifier());
        boolean wasRightOpened = downloadDates.contains(rightGuide.getProductIdentifier());
        if (!wasLeftOpened && !wasRightOpened) {
            // Null or empty names become "", so they sort before any non-empty name.
            String leftName = TextUtils.isEmpty(leftGuide.getName()) ? "" : leftGuide.getName(),
                    rightName = TextUtils.isEmpty(rightGuide.getName()) ? "" : rightGuide.getName();
            return leftName.compareToIgnoreCase(rightName);

        } else if (!wasRightOpened) {
            // Only the left guide was opened, so it goes before the unopened right one.
            return -1;
        } else if (!wasLeftOpened) {
            return 1;
        } else {
            Long leftOpenDate = GuideUtil.getLastOpenDate(context, leftGuide);
            Long rightOpenDate = GuideUtil.getLastOpenDate(context, rightGuide);
            // The arguments are swapped to get descending order: if left was opened at 200 and
            // right at 100, 100 compared to 200 is negative, so the newer left guide sorts first.
            return rightOpenDate.compareTo(leftOpenDate);
        }
    }

}
