/*
 * Decides which tabs the event details pager shows and builds each tab's fragment and title.
 * Details is always at index 0, discussion follows when showInteract is set, and tools comes last
 * when the user is an attendance manager. Ad hoc events and meetings get only the details page.
 * Each index helper returns -1 for a page that is absent. That lets getItem and getPageTitle
 * compare a position against the helpers in order and throw when nothing matches.
 */
package com.sydato.android.schedule.details;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sydato.android.R;
import com.sydato.android.schedule.details.fragment.SessionDetailsFragment;
import com.sydato.android.schedule.details.fragment.SessionDiscussionFragment;
import com.sydato.android.schedule.details.fragment.SessionToolsFragment;

public class EventDetailsPagerAdapter extends FragmentPagerAdapter {

    public static final int PAGE_DETAILS = 0;
    /**
     * Used only to resolve page title strings.
     */
    private Context context;

    private long sessionId;
    private long guideId;
    /**
     * Passed through to the details page only; it does not change which pages exist.
     */
    private boolean isLimited;
    private boolean isAdhoc;
    private boolean showInteract;
    private boolean isAttendanceManager;
    private boolean isMeeting;

    public  EventDetailsPagerAdapter(FragmentManager fragmentManager,
                                     Context context,
                                     long guideId,
                                     long sessionId,
                                     boolean isLimited,
                                     boolean isAdhoc,
                                     boolean isMeeting,
                                     boolean showInteract,
                                     boolean isAttendanceManager) {
        super(fragmentManager);

        this.context = context;
        this.guideId = guideId;
        this.sessionId = sessionId;
        this.isLimited = isLimited;
        this.isAdhoc = isAdhoc;
        this.isMeeting =  isMeeting;
        this.showInteract = showInteract;
        this.isAttendanceManager = isAttendanceManager;

    }

    private int getDetailsIndex() {
        return PAGE_DETAILS;
    }

    /**
     * Discussion directly follows details when shown, so it is either 1 or absent.
     */
    private int getDiscussionIndex() {
        if (showInteract){
            return 1;
        }
        return -1;
    }

    /**
     * The non-short-circuit & gives the same result as && for these two booleans. With both flags
     * tools is at 2; with only the manager flag it moves up to 1 because discussion is absent.
     */
    public int getToolsIndex() {
        if (showInteract & isAttendanceManager) {
            return 2;
        } else if (isAttendanceManager) {
            return 1;
        } else {
            return -1;
        }

    }

    @Override
    public int getCount() {
        // Ad hoc and meeting events ignore the interact and manager flags. Otherwise, for example,
        // showInteract plus attendance manager gives 1 + 1 + 1 = 3 pages.
        if (isAdhoc || isMeeting) {
            return 1;
        } else {
            int count = 1;

            if (showInteract) {
                count += 1;
            }

            if (isAttendanceManager) {
                count += 1;
            }

            return count;
        }
    }

    @Override
    public Fragment getItem (int index) {
        // Checks run in page order. For example, with showInteract false and attendance manager
        // true, index 1 fails the discussion check (-1) and matches tools (1).
        if (index == getDetailsIndex()) {
            return SessionDetailsFragment.newInstance(guideId, sessionId, isLimited, isAdhoc, isMeeting);

        } else if (index == getDiscussionIndex()) {
            return SessionDiscussionFragment.newInstance(sessionId, guideId);

        } else if (index == getToolsIndex()) {
            return SessionToolsFragment.newInstance(guideId, sessionId);
        }

        // Reached for any position that matches no present page, such as 2 when only discussion is
        // shown.
        throw new IllegalArgumentException("Item index out of bounds!");
    }

    @Override
    public CharSequence getPageTitle (int index) {
        int stringResId;

        if (index == getDetailsIndex()) {
            stringResId = R.string.DETAILS;

        } else if (index == getDiscussionIndex()) {
            stringResId = R.string.DISCUSSION;

        } else if (index == getToolsIndex()) {
            stringResId = R.string.TOOLS;

        } else {
            // Same order of checks as getItem, so titles always line up with the fragments at each
            // index.
            throw new IllegalArgumentException("Page title index out of bounds!");
        }

        return context.getResources().getString(stringResId);
    }

}
