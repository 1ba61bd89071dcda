package com.sydato.android.schedule.adhoc.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.R;
import com.sydato.android.controller.urilauncher.InternalUriLauncher;
import com.sydato.android.schedule.adhoc.AdHocEventMetrics;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.UUID;

import org.joda.time.DateTime;

/**
 * gb://create-meeting/?guide_id=&lt;guide&gt;&amp;user_id=&lt;attendee&gt;&amp;name=&lt;first name&gt; puts a meeting with
 * that attendee on the user's schedule (the next full hour, half an hour long), syncs it up and opens it.
 */
public class CreateMeetingUriLauncher extends InternalUriLauncher<AdHocScheduleItem> {

    private static final int MEETING_MINUTES = 30;

    public CreateMeetingUriLauncher(String uri) {
        super(uri);
    }

    public static String getUri(long guideId, int userId, String firstName) {
        return new Uri.Builder().scheme("gb").authority("create-meeting").path("/")
                .appendQueryParameter("guide_id", String.valueOf(guideId))
                .appendQueryParameter("user_id", String.valueOf(userId))
                .appendQueryParameter("name", firstName)
                .build().toString();
    }

    @Override
    public void validateInternal(String uri, Context context) {
        super.validateInternal(uri, context);
        // A gb URI with any other host fails validation.
        assertValidHost("create-meeting", Uri.parse(uri).getHost());
    }

    @Override
    protected AdHocScheduleItem parseLaunchObject(String uriString, Context context) {
        Uri uri = Uri.parse(uriString);
        // A missing or non-numeric parameter makes the parse throw a NumberFormatException.
        int guideId = Integer.parseInt(uri.getQueryParameter("guide_id"));
        long userId = Long.parseLong(uri.getQueryParameter("user_id"));
        Guide guide = GuideSet.get().getDownloadedWithId(guideId);

        // Starts at the next full hour: at 14:20 or at 14:59 the start is 15:00, and at exactly
        // 15:00 it is 16:00. The end is 30 minutes later, here 15:30.
        DateTime start = DateTime.now().plusHours(1).withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0);

        AdHocScheduleItem meeting = new AdHocScheduleItem();
        meeting.setGuideId(guideId);
        meeting.setProductIdentifier(guide.getProductIdentifier());
        // The user id is null when no user is signed in.
        meeting.setUserId(GlobalsUtil.CURRENT_USER != null ? GlobalsUtil.CURRENT_USER.getId() : null);
        // Each launch gets a new random UUID, so two meetings made from the same URI still have
        // different client ids.
        meeting.setClientId(UUID.randomUUID().toString());
        meeting.setTitle(context.getString(R.string.MEETING_WITH, uri.getQueryParameter("name")));
        meeting.setAllDay(false);
        meeting.setStartTime(start.toDate());
        meeting.setEndTime(start.plusMinutes(MEETING_MINUTES).toDate());
        meeting.setReminderMinutesBefore(0);
        meeting.setHidden(false);
        AdHocScheduleItemUtil.setEditedAndReceived(context, meeting);

        ScheduleUtil.insertAdHocScheduleItem(context, meeting);
        // Replaces the guest list with just the attendee from the URI. It runs after the insert
        // because it is keyed by the stored item's id.
        AdHocScheduleItemUtil.setNewGuestsAndClearOldGuests(context, meeting.getId(), new long[] {userId});
        // Syncs only after the meeting and its guest are saved locally.
        AdHocScheduleUtil.syncUpDown(context);
        new AdHocEventMetrics().trackAdHocEvent(guideId, "AdHocEventCreated", meeting.getStartTime());

        return meeting;
    }

    @Override
    protected Intent getBaseIntent(AdHocScheduleItem meeting, Context context) {
        // Opens the details screen for the item saved in parseLaunchObject, by its guide id and
        // database id.
        return EventDetailsActivity.getIntent(context, meeting.getGuideId(), meeting.getId(), true);
    }
}
