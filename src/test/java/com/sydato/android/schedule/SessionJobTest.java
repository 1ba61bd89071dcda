/*
 * Tests a session's details screen under Robolectric: the details it shows and its speaker link,
 * the Discussion tab and posting to it, and meeting invitations that are accepted, declined or
 * created from an attendee's profile. It reuses ScheduleJobTest's static helpers to start the app
 * with guide 101, open links, tap views and find the current day. Results are read both from the
 * views and from the server through StandInMenu. Text checks go through texts(), which flattens
 * every shown, non-empty TextView into one bracketed string in depth-first order.
 */
package com.sydato.android.schedule;

import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sydato.android.R;
import com.sydato.android.StandInApp;
import com.sydato.android.StandInGuide;
import com.sydato.android.StandInMenu;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.feed.CreatePostActivity;
import com.sydato.android.feed.ui.FeedItemAdapter;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.attendees.AttendeesActivity;
import com.sydato.attendees.AttendeesPagerAdapter;
import com.sydato.attendees.UserRecyclerViewAdapter;
import com.sydato.attendees.publicprofile.PublicProfileActivity;
import com.sydato.models.feed.card.Post;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aSessionShowsItsTitleTimeLocationTrackQuickInfoAndLinksAndADiscussionTabWhereTheGuideAllowsPosts() throws Exception {
        ScheduleJobTest.zone("Europe/Berlin");
        ContainerActivity guide = ScheduleJobTest.start("linus@example.com", "password4");
        EventDetailsActivity keynote = ScheduleJobTest.open(guide, "gb://guide/101/event?id=1001");
        // The tab layout lists both tabs here. texts() collects only shown views, so a hidden tab
        // would be left out.
        assertEquals("[Details, Discussion]", texts(keynote.findViewById(R.id.eventTabLayout)));
        // The title's parent holds the whole details block, so its texts give title, room, time,
        // track and quick info in layout order.
        assertEquals("[Opening Keynote, Hall A, Mon, Jun 10, 2030, 9:00 AM - 10:00 AM, Streams, Level, All levels, Language, English, Speakers, Jay Example, Keynote]",
                texts((View) keynote.findViewById(R.id.sessionTitle).getParent()));
        // Tapping the speaker's name opens a POI screen whose id extra is the speaker's id as a
        // string.
        ScheduleJobTest.click(keynote.findViewById(R.id.sessionLinks), "Jay Example");
        PoiActivity speaker = StandInApp.next(keynote);
        assertEquals("43", speaker.getIntent().getStringExtra("id"));

        EventDetailsActivity reception = ScheduleJobTest.open(guide, "gb://guide/101/event?id=1005"); // no posts on this one
        // For a session without posts, the whole tab layout is gone.
        assertEquals(View.GONE, reception.findViewById(R.id.eventTabLayout).getVisibility());
    }

    @Test
    public void aSessionsDiscussionListsItsPostsAndTakesANewOne() throws Exception {
        EventDetailsActivity session = ScheduleJobTest.open(ScheduleJobTest.start("linus@example.com", "password4"), "gb://guide/101/event?id=1002");
        ((ViewPager) session.findViewById(R.id.eventViewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The list comparison holds only when the feed contains exactly this one post.
        await(() -> posts(session).equals(List.of("Great talk on exactly-once."))); // tagged with the session
        ScheduleJobTest.tap(session.findViewById(R.id.createPostFabButton));
        CreatePostActivity create = StandInApp.next(session);
        ((EditText) create.findViewById(R.id.postText)).setText("Slides, please");
        // Clicking the menu item through the shadow sends the post. The test then waits for the
        // screen to close and for the new post to lead the feed.
        shadowOf(create).clickMenuItem(R.id.post);
        await(() -> create.isFinishing() && posts(session).get(0).equals("Slides, please"));
        // The server's discussion for this session, keyed by the guide's product identifier, must
        // contain the new text as well.
        assertTrue(get("api/comment-discussions/" + GlobalsUtil.GUIDE.getProductIdentifier() + "/schedule.session/1002/").toString().contains("Slides, please"));
    }

    @Test
    public void aMeetingInvitationShowsItsGuestsIsAcceptedOrDeclinedAndAMeetingIsSetUpWithAnAttendee() throws Exception {
        ScheduleJobTest.zone("Europe/Berlin");
        ContainerActivity guide = ScheduleJobTest.start("alan@example.com", "password2"); // the sign-in syncs: the meetings come down
        // Both pending invitations must be stored locally before the meeting screens are read.
        await(() -> ScheduleUtil.getMyPendingMeetingInvitations(app, StandInGuide.ID).size() == 2);
        EventDetailsActivity review = ScheduleJobTest.open(guide, "gb://guide/101/event?id=7002&type=meet"); // the link to his copy of the meeting
        await(() -> guests(review).equals("[Ada Lovelace: accepted, Alan Turing: pending, Grace Hopper: accepted]")); // the organizer first

        ScheduleActivity schedule = ScheduleJobTest.open(guide, "gb://guide/101/schedule");
        // Invitation rows on the schedule carry accept and decline buttons. answer() taps the
        // given one on the row with the given title.
        answer(schedule, "Stream design review", R.id.acceptInvite);
        ScheduleJobTest.click(schedule.findViewById(R.id.weekPager), "11");
        answer(schedule, "Schema registry chat", R.id.declineInvite);
        // On the server, each of this user's invitations must record the answer as Accepted or
        // Rejected.
        await(() -> status(5001).equals("Accepted") && status(5002).equals("Rejected"));
        await(() -> meetings().equals("[Stream design review]")); // the accepted one synced down onto the schedule

        AttendeesActivity attendees = ScheduleJobTest.open(guide, "gb://guide/101/attendees");
        // The list is read only after the loading overlay has gone.
        await(() -> attendees.findViewById(R.id.loadingOverlayAttendeesView).getVisibility() == View.GONE);
        UserRecyclerViewAdapter<?> list = ((AttendeesPagerAdapter) ((ViewPager) attendees.findViewById(R.id.view_pager)).getAdapter()).getAttendeesListView().getAdapter();
        // A profile screen is started for each attendee with the matching first name, and the next
        // started screen is taken.
        for (int i = 0; i < list.getItemCount(); i++) {
            if (list.getItem(i) != null && "Grace".equals(list.getItem(i).getFirstName())) {
                PublicProfileActivity.start(attendees, list.getItem(i));
            }
        }
        PublicProfileActivity grace = StandInApp.next(attendees);
        // Creating a meeting from the profile syncs a new personal item up. The server adds the
        // invitation, and the next sync brings the item back down as a meeting.
        ScheduleJobTest.tap(grace.findViewById(R.id.createMeetingButtonView));
        await(() -> invited("Meeting with Grace").equals("[Grace: Pending]")); // synced up: the server invited her
        await(() -> meetings().equals("[Stream design review, Meeting with Grace]"));
        // The meeting's details screen is the next one started from the profile. It lists the
        // creator as accepted and the invitee as pending.
        EventDetailsActivity meeting = StandInApp.next(grace);
        assertEquals("Meeting with Grace", ((TextView) meeting.findViewById(R.id.sessionTitle)).getText().toString());
        assertEquals("[Alan Turing: accepted, Grace Hopper: pending]", guests(meeting));
    }

    /** Taps the button on the session row of the day shown. */
    private static void answer(ScheduleActivity schedule, String title, int button) throws InterruptedException {
        // Waits for the day's list first, then searches only the rows currently laid out as
        // children.
        ScheduleJobTest.titles(schedule);
        RecyclerView day = StandInApp.find(ScheduleJobTest.current(schedule).requireView(), RecyclerView.class);
        for (int i = 0; i < day.getChildCount(); i++) {
            TextView row = day.getChildAt(i).findViewById(R.id.eventTitle);
            if (row != null && row.getText().toString().equals(title)) {
                ScheduleJobTest.tap(day.getChildAt(i).findViewById(button));
                return;
            }
        }
        // A missing title fails the test at once instead of leaving a later wait to time out.
        throw new AssertionError(title + " is not on the day");
    }

    /** The status of the signed-in user's invitation to the meeting, on the stand-in. */
    private static String status(int meeting) {
        // Looks through the server's invitations for the meeting and returns the status of the one
        // whose guest id is the signed-in user's, or null when there is none.
        for (JsonElement invitation : get("api/meeting-invitations/?meeting=" + meeting).getAsJsonObject().getAsJsonArray("results")) {
            if (invitation.getAsJsonObject().getAsJsonObject("guest").get("id").getAsInt() == GlobalsUtil.CURRENT_USER.getId()) {
                return invitation.getAsJsonObject().get("status").getAsString();
            }
        }
        return null;
    }

    /** Who the stand-in invited to the user's meeting, as "first name: status". */
    private static String invited(String title) {
        List<String> guests = new ArrayList<>();
        for (JsonElement item : get("ua/v3/personalscheduleitems/").getAsJsonObject().getAsJsonArray("objects")) {
            // Only items with a meeting object count. A missing or null meeting is not a
            // JsonObject, so the instanceof test skips that item.
            if (item.getAsJsonObject().get("name").getAsString().equals(title) && item.getAsJsonObject().get("meeting") instanceof JsonObject) {
                for (JsonElement invitation : item.getAsJsonObject().getAsJsonObject("meeting").getAsJsonArray("invitations")) {
                    guests.add(invitation.getAsJsonObject().getAsJsonObject("guest").get("first_name").getAsString() + ": "
                            + invitation.getAsJsonObject().get("status").getAsString());
                }
            }
        }
        return guests.toString();
    }

    /** The stand-in's answer to the signed-in user. */
    private static JsonElement get(String path) {
        try {
            // Exceptions are wrapped so that the helper can be called from the await conditions.
            return StandInMenu.api("GET", path, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The titles of the meetings on the user's schedule (that the server knows as meetings). */
    private String meetings() {
        List<String> titles = new ArrayList<>();
        // Items with a meeting id are those the server knows as meetings. Their titles keep the
        // order of the local list.
        ScheduleUtil.getAdHocScheduleItems(app, StandInGuide.ID).stream().filter(item -> item.getMeetingId() != null)
                .forEach(item -> titles.add(item.getTitle()));
        return titles.toString();
    }

    /** The guests the meeting's details show, as "name: answer". */
    private static String guests(Activity details) {
        RecyclerView list = StandInApp.find(details.findViewById(R.id.sessionGuests), RecyclerView.class);
        List<String> guests = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The answer is read from the drawable resource behind the status icon: the filled
            // check means accepted, the filled cancel means declined, and any other icon means
            // pending.
            int icon = shadowOf(row.findViewById(R.id.meetingStatus).findViewById(R.id.image).getBackground()).getCreatedFromResId();
            guests.add(((TextView) row.findViewById(R.id.name)).getText() + ": " + (icon == R.drawable.ic_check_encircled_filled_24 ? "accepted"
                    : icon == R.drawable.ic_cancel_encircled_filled_24 ? "declined" : "pending"));
        }
        return guests.toString();
    }

    /** The posts the session's discussion shows. */
    private static List<String> posts(Activity session) {
        List<String> posts = new ArrayList<>();
        RecyclerView list = session.findViewById(R.id.feed_recycler_view);
        // Only Post cards are collected, and other card types in the feed are skipped.
        for (Object card : ((FeedItemAdapter<?>) list.getAdapter()).getAllObjects()) {
            if (card instanceof Post) {
                posts.add(((Post) card).getText());
            }
        }
        return posts;
    }

    /** The texts shown in the view, in order. */
    public static String texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, List<String> texts) {
        // A view's text is taken only when the view is shown and its text is non-empty. Children
        // are visited after their parent, giving depth-first layout order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\u202f', ' ')); // the time format's narrow space
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
