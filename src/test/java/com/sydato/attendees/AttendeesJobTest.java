package com.sydato.attendees;

import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sydato.android.StandInApp;
import com.sydato.android.StandInGuide;
import com.sydato.android.StandInUser;
import com.sydato.android.Start;
import com.sydato.android.feature.user.profile.UserProfileActivity;
import com.sydato.attendees.publicprofile.PublicProfileActivity;
import com.sydato.chat.conversation.ConversationActivity;
import com.sydato.models.Attendee;
import com.sydato.models.User;
import com.sydato.util.router.UriLauncher;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The attendees of guide 101 from the start: the user signed in, the guide downloaded through its Download button, its Attendees item. */
@RunWith(RobolectricTestRunner.class)
public class AttendeesJobTest {

    /**
     * Launching the link from the guide activity makes the started intent the one StandInApp.next
     * turns into the returned AttendeesActivity. The assertion fails at once if the router does
     * not handle the link. Callers must still wait for the lists to load before reading them.
     */
    private static AttendeesActivity open(String email, String password) throws Exception {
        Activity guide = StandInGuide.guide(email, password);
        assertTrue(UriLauncher.launch("gb://guide/101/attendees", guide));
        return StandInApp.next(guide);
    }

    /**
     * The pager adapter is looked up again on every call, so the lambdas passed to await see the
     * current rows each time they poll. Any page number other than 0 picks the connection list.
     */
    private static UserRecyclerViewAdapter<?> page(AttendeesActivity attendees, int page) {
        AttendeesPagerAdapter pages = (AttendeesPagerAdapter) ((ViewPager) attendees.findViewById(R.id.view_pager)).getAdapter();
        return (page == 0 ? pages.getAttendeesListView() : pages.getAttendeesConnectionListView()).getAdapter();
    }

    /** The page's rows as "view type:first name". */
    private static List<String> rows(UserRecyclerViewAdapter<?> adapter) {
        // Rows with no user, such as the profile banner, show as the view type plus an empty name,
        // e.g. "0:" for a banner of view type 0.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            User user = adapter.getItem(i);
            rows.add(adapter.getItemViewType(i) + ":" + (user == null ? "" : user.getFirstName()));
        }
        return rows;
    }

    /**
     * Returns the first row whose user has this first name, skipping rows with no user, or null
     * when no row matches. The cast assumes that every user in these adapters is an Attendee.
     */
    private static Attendee find(UserRecyclerViewAdapter<?> adapter, String firstName) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) != null && firstName.equals(adapter.getItem(i).getFirstName())) {
                return (Attendee) adapter.getItem(i);
            }
        }
        return null;
    }

    /**
     * Returns null while the user is not on the page, so an await on a status also waits for the
     * row to appear.
     */
    private static Attendee.ConnectionStatus status(AttendeesActivity attendees, int page, String firstName) {
        Attendee attendee = find(page(attendees, page), firstName);
        return attendee == null ? null : attendee.getConnectionStatus();
    }

    /** Taps a view (0: the row) of the user's row on the page (a row without a user for no name). */
    private static void tap(AttendeesActivity attendees, int page, String firstName, int viewId) {
        AttendeesPagerAdapter pages = (AttendeesPagerAdapter) ((ViewPager) attendees.findViewById(R.id.view_pager)).getAdapter();
        RecyclerView list = (page == 0 ? pages.getAttendeesListView() : pages.getAttendeesConnectionListView()).findViewById(R.id.attendeesList);
        // An unlaid RecyclerView has no children, so the list is measured and laid out at exactly
        // 1080 by 4000 pixels first. Only rows that fit in that height become children that can be
        // tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each visible child is mapped back to its adapter position to get its user. A null
            // firstName matches a child whose row has no user.
            User user = page(attendees, page).getItem(list.getChildAdapterPosition(list.getChildAt(i)));
            if (user == null ? firstName == null : firstName.equals(user.getFirstName())) {
                (viewId == 0 ? list.getChildAt(i) : list.getChildAt(i).findViewById(viewId)).performClick();
                return;
            }
        }
        // Reached when no laid-out child matches, including a row that lies below the 4000-pixel
        // height.
        throw new AssertionError(firstName + " is not on page " + page);
    }

    /**
     * Clicks the positive button of the dialog shown most recently, so it must come right after
     * the tap that opened the dialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The numbers before each colon are the adapters' view types, compared exactly as given. Page
     * 0 holds four attendee rows and page 1 holds three rows.
     */
    @Test
    public void attendeesConnectionsAndSuggestionsListPageByPageAndSearchFindsAttendees() throws Exception {
        AttendeesActivity attendees = open("ada@example.com", "password1");
        // The loading overlay is hidden only after loading ends, so both lists are filled before
        // they are read.
        await(() -> attendees.findViewById(R.id.loadingOverlayAttendeesView).getVisibility() == View.GONE);
        assertEquals(List.of("7:Margaret", "7:Grace", "7:Ada", "7:Alan"), rows(page(attendees, 0))); // two pages of the stand-in's list
        assertEquals(List.of("3:Grace", "1:Margaret", "8:Alan"), rows(page(attendees, 1)));

        // The search is driven through the options menu's action view. Calling setQuery with
        // submit set to false is enough to filter page 0.
        MenuItem search = shadowOf(attendees).getOptionsMenu().findItem(R.id.search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("labs", false);
        assertEquals(List.of("10:Grace"), rows(page(attendees, 0))); // by company
        // Collapsing the search brings back all four rows.
        search.collapseActionView();
        assertEquals(4, page(attendees, 0).getItemCount());
    }

    @Test
    public void connectingAsksToAppearFirstRequestsAreAcceptedDeclinedOrCancelledAndConnectionsRemoved() throws Exception {
        // Two other users send the same invitation before the invitee signs in, so both show up as
        // incoming requests at the top of page 1.
        String invitation = "{\"guide\":101,\"invitee\":\"gbu-4\"}";
        StandInUser.call("margaret@example.com", "password5", "POST", "api/connection-invitations/", invitation);
        StandInUser.call("alan@example.com", "password2", "POST", "api/connection-invitations/", invitation);
        AttendeesActivity attendees = open("linus@example.com", "password4"); // not in the attendee list
        // Four rows on page 1 are the two requests (view type 3) followed by two rows of view type
        // 1.
        await(() -> page(attendees, 1).getItemCount() == 4);
        assertEquals(List.of("3:Margaret", "3:Alan", "1:Ada", "1:Grace"), rows(page(attendees, 1)));

        // The first connect asks the user to join the list. Once confirmed, the user's own row
        // appears on page 0 and the target's status becomes OUTBOUND.
        tap(attendees, 0, "Grace", R.id.connectAction);
        confirm(); // appear in the list first
        await(() -> status(attendees, 0, "Grace") == Attendee.ConnectionStatus.OUTBOUND);
        await(() -> find(page(attendees, 0), "Linus") != null);
        // Cancelling the outbound request also needs a confirmation, and it turns the status back
        // to NONE.
        tap(attendees, 0, "Grace", R.id.cancelAction);
        confirm();
        await(() -> status(attendees, 0, "Grace") == Attendee.ConnectionStatus.NONE);

        // Accepting a request needs no dialog and turns that row into view type 8. Declining the
        // other request needs a confirmation and clears its status.
        tap(attendees, 1, "Margaret", R.id.actionAccept);
        await(() -> rows(page(attendees, 1)).contains("8:Margaret"));
        tap(attendees, 1, "Alan", R.id.actionDecline);
        confirm();
        await(() -> status(attendees, 1, "Alan") == Attendee.ConnectionStatus.NONE);

        // View id 0 taps the row itself, which starts the public profile. Robolectric records that
        // intent without starting it, so the activity is built from it by hand.
        tap(attendees, 1, "Margaret", 0);
        PublicProfileActivity profile = Robolectric.buildActivity(PublicProfileActivity.class, shadowOf(attendees).getNextStartedActivity()).setup().get();
        await(() -> profile.findViewById(R.id.removeConnection).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.removeConnectionAction).performClick();
        confirm();
        await(() -> profile.findViewById(R.id.removeConnection).getVisibility() == View.GONE);
        // The removal is checked on the server: the signed-in user's connection list comes back as
        // an empty JSON array.
        assertEquals("[]", StandInUser.call("linus@example.com", "password4", "GET", "api/user-connections/", null));

        // Calling the same menu action a second time undoes the join made by the first connect, so
        // the user's own row must disappear from page 0.
        shadowOf(attendees).getOptionsMenu().performIdentifierAction(R.id.publicVisibility, 0); // and leaves the list again
        await(() -> find(page(attendees, 0), "Linus") == null);
    }

    @Test
    public void theBannerAsksForACompleteProfileAndLeadsToTheProfileSettings() throws Exception {
        // A fresh email from System.nanoTime lets the sign-up succeed on every run.
        String email = "jo" + System.nanoTime() + "@example.com";
        StandInUser.signUp(email, "password9", "Jo", "Doe"); // no company or title
        AttendeesActivity attendees = open(email, "password9");
        await(() -> attendees.findViewById(R.id.loadingOverlayAttendeesView).getVisibility() == View.GONE);
        shadowOf(attendees).getOptionsMenu().performIdentifierAction(R.id.publicVisibility, 0); // the banner is for those in the list
        // Once the user is in the list, the banner becomes page 0's first row: a row with no user
        // and view type 0.
        await(() -> rows(page(attendees, 0)).get(0).equals("0:"));

        // A null name picks the row with no user, here the banner, and clicks its update button.
        tap(attendees, 0, null, R.id.buttonUpdateNow);
        Intent settings = shadowOf(attendees).getNextStartedActivity();
        // The started intent must target UserProfileActivity and carry a "page" extra of
        // "settings".
        assertEquals(List.of(UserProfileActivity.class.getName(), "settings"), List.of(settings.getComponent().getClassName(), settings.getStringExtra("page")));
    }

    @Test
    public void anAttendeesProfileConnectsSetsUpAMeetingAndAConnectionsProfileSendsAMessage() throws Exception {
        AttendeesActivity attendees = open("ada@example.com", "password1");
        // Three rows on page 1 show that loading has finished, so rows on either page can now be
        // tapped.
        await(() -> page(attendees, 1).getItemCount() == 3);
        tap(attendees, 0, "Margaret", 0);
        PublicProfileActivity profile = Robolectric.buildActivity(PublicProfileActivity.class, shadowOf(attendees).getNextStartedActivity()).setup().get();
        await(() -> profile.findViewById(R.id.loadingOverlayPublicProfileViewOpaque).getVisibility() == View.GONE);
        await(() -> ((ImageView) profile.findViewById(R.id.coverImage)).getDrawable() != null); // her avatar, blurred
        TextView connect = profile.findViewById(R.id.outboundActionButton);
        // The profile of someone who is not a connection offers Connect and hides the send message
        // button.
        assertEquals(List.of("Connect", View.GONE), List.of(connect.getText().toString(), profile.findViewById(R.id.sendMessageButtonView).getVisibility()));
        profile.findViewById(R.id.createMeetingButtonView).performClick();
        // StandInApp.next builds the next activity from the meeting intent, and that screen's text
        // must name the meeting.
        Activity meeting = StandInApp.next(profile); // on the schedule, opened
        await(() -> Start.texts(meeting).contains("Meeting with Margaret"));

        // Connect sends an invitation that shows up in the invitee's own invitation list. Tapping
        // the same button again asks to withdraw it, and once that is confirmed the invitee's list
        // is empty.
        profile.findViewById(R.id.connectAction).performClick();
        await(() -> connect.getText().toString().equals("Awaiting response"));
        assertTrue(StandInUser.call("margaret@example.com", "password5", "GET", "api/connection-invitations/", null).contains("ada@example.com"));
        profile.findViewById(R.id.connectAction).performClick(); // taken back
        confirm();
        await(() -> connect.getText().toString().equals("Connect"));
        assertEquals("[]", StandInUser.call("margaret@example.com", "password5", "GET", "api/connection-invitations/", null));

        // A connection's profile shows send message and hides the outbound action row. Send
        // message must start ConversationActivity.
        tap(attendees, 1, "Alan", 0);
        PublicProfileActivity connection = Robolectric.buildActivity(PublicProfileActivity.class, shadowOf(attendees).getNextStartedActivity()).setup().get();
        await(() -> connection.findViewById(R.id.sendMessageButtonView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, connection.findViewById(R.id.publicProfileOutboundActionView).getVisibility());
        connection.findViewById(R.id.sendMessageButtonView).performClick();
        assertEquals(ConversationActivity.class.getName(), shadowOf(connection).getNextStartedActivity().getComponent().getClassName());
    }
}
