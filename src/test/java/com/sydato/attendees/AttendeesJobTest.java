package com.sydato.attendees;

import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sydato.android.StandInGuide;
import com.sydato.android.StandInMenu;
import com.sydato.android.StandInUser;
import com.sydato.attendees.publicprofile.PublicProfileActivity;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.models.Attendee;
import com.sydato.models.User;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.router.UriLauncher;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseGuidebookApplication.class)
public class AttendeesJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> launched = new ArrayList<>();

    @Before
    public void installGuide() throws Exception {
        // no avatars: a profile's cover blurs its user's avatar with RenderScript, which does not run here
        StandInServer.setSeed("missing_media", "[\"avatar_1.png\", \"avatar_2.png\", \"avatar_3.png\", \"avatar_4.png\", \"avatar_5.png\"]");
        GlobalsUtil.setGuide(StandInGuide.install()); // as the router's module factory does
        // the router notes the uris launched (where the app's AppLauncherProvider opens them)
        UriLauncher.setLauncherProvider((uri, context) -> new UriLauncher[] {new UriLauncher<String>(uri) {
            protected void validateInternal(String uriString, Context context) {}

            protected String parseLaunchObject(String uriString, Context context) {
                return uriString;
            }

            protected Intent getLaunchIntent(String uriString, Context context) {
                launched.add(uriString);
                return null;
            }
        }});
    }

    @After
    public void restoreAvatars() {
        StandInServer.setSeed("missing_media", null);
    }

    private AttendeesActivity open() {
        return Robolectric.buildActivity(AttendeesActivity.class, StandInMenu.intent(app, AttendeesActivity.class, 209)).setup().get();
    }

    private static UserRecyclerViewAdapter<?> page(AttendeesActivity attendees, int page) {
        AttendeesPagerAdapter pages = (AttendeesPagerAdapter) ((ViewPager) attendees.findViewById(R.id.view_pager)).getAdapter();
        return (page == 0 ? pages.getAttendeesListView() : pages.getAttendeesConnectionListView()).getAdapter();
    }

    /** The page's rows as "view type:first name". */
    private static List<String> rows(UserRecyclerViewAdapter<?> adapter) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            User user = adapter.getItem(i);
            rows.add(adapter.getItemViewType(i) + ":" + (user == null ? "" : user.getFirstName()));
        }
        return rows;
    }

    private static Attendee find(UserRecyclerViewAdapter<?> adapter, String firstName) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) != null && firstName.equals(adapter.getItem(i).getFirstName())) {
                return (Attendee) adapter.getItem(i);
            }
        }
        return null;
    }

    private static Attendee.ConnectionStatus status(AttendeesActivity attendees, int page, String firstName) {
        Attendee attendee = find(page(attendees, page), firstName);
        return attendee == null ? null : attendee.getConnectionStatus();
    }

    /** Taps a view (0: the row) of the user's row on the page (a row without a user for no name). */
    private static void tap(AttendeesActivity attendees, int page, String firstName, int viewId) {
        AttendeesPagerAdapter pages = (AttendeesPagerAdapter) ((ViewPager) attendees.findViewById(R.id.view_pager)).getAdapter();
        RecyclerView list = (page == 0 ? pages.getAttendeesListView() : pages.getAttendeesConnectionListView()).findViewById(R.id.attendeesList);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            User user = page(attendees, page).getItem(list.getChildAdapterPosition(list.getChildAt(i)));
            if (user == null ? firstName == null : firstName.equals(user.getFirstName())) {
                (viewId == 0 ? list.getChildAt(i) : list.getChildAt(i).findViewById(viewId)).performClick();
                return;
            }
        }
        throw new AssertionError(firstName + " is not on page " + page);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void attendeesConnectionsAndSuggestionsListPageByPageAndSearchFindsAttendees() throws Exception {
        StandInUser.signIn("ada@example.com", "password1");
        AttendeesActivity attendees = open();
        await(() -> attendees.findViewById(R.id.loadingOverlayAttendeesView).getVisibility() == View.GONE);
        assertEquals(List.of("7:Margaret", "7:Grace", "7:Ada", "7:Alan"), rows(page(attendees, 0))); // two pages of the stand-in's list
        assertEquals(List.of("3:Grace", "1:Margaret", "8:Alan"), rows(page(attendees, 1)));

        MenuItem search = shadowOf(attendees).getOptionsMenu().findItem(R.id.search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("labs", false);
        assertEquals(List.of("10:Grace"), rows(page(attendees, 0))); // by company
        search.collapseActionView();
        assertEquals(4, page(attendees, 0).getItemCount());
    }

    @Test
    public void connectingAsksToAppearFirstRequestsAreAcceptedDeclinedOrCancelledAndConnectionsRemoved() throws Exception {
        String invitation = "{\"guide\":101,\"invitee\":\"gbu-4\"}";
        StandInUser.call("margaret@example.com", "password5", "POST", "api/connection-invitations/", invitation);
        StandInUser.call("alan@example.com", "password2", "POST", "api/connection-invitations/", invitation);
        StandInUser.signIn("linus@example.com", "password4"); // not in the attendee list
        AttendeesActivity attendees = open();
        await(() -> page(attendees, 1).getItemCount() == 4);
        assertEquals(List.of("3:Margaret", "3:Alan", "1:Ada", "1:Grace"), rows(page(attendees, 1)));

        tap(attendees, 0, "Grace", R.id.connectAction);
        confirm(); // appear in the list first
        await(() -> status(attendees, 0, "Grace") == Attendee.ConnectionStatus.OUTBOUND);
        await(() -> find(page(attendees, 0), "Linus") != null);
        tap(attendees, 0, "Grace", R.id.cancelAction);
        confirm();
        await(() -> status(attendees, 0, "Grace") == Attendee.ConnectionStatus.NONE);

        tap(attendees, 1, "Margaret", R.id.actionAccept);
        await(() -> rows(page(attendees, 1)).contains("8:Margaret"));
        tap(attendees, 1, "Alan", R.id.actionDecline);
        confirm();
        await(() -> status(attendees, 1, "Alan") == Attendee.ConnectionStatus.NONE);

        PublicProfileActivity.start(attendees, find(page(attendees, 1), "Margaret"));
        PublicProfileActivity profile = Robolectric.buildActivity(PublicProfileActivity.class, shadowOf(attendees).getNextStartedActivity()).setup().get();
        await(() -> profile.findViewById(R.id.removeConnection).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.removeConnectionAction).performClick();
        confirm();
        await(() -> profile.findViewById(R.id.removeConnection).getVisibility() == View.GONE);
        assertEquals("[]", StandInUser.call("linus@example.com", "password4", "GET", "api/user-connections/", null));

        shadowOf(attendees).getOptionsMenu().performIdentifierAction(R.id.publicVisibility, 0); // and leaves the list again
        await(() -> find(page(attendees, 0), "Linus") == null);
    }

    @Test
    public void theVisibilitySwitchLeavesTheAttendeeListAndJoinsItAgain() throws Exception {
        StandInUser.signIn("margaret@example.com", "password5");
        AttendeesActivity attendees = open();
        MenuItem visible = shadowOf(attendees).getOptionsMenu().findItem(R.id.publicVisibility);
        for (boolean listed : new boolean[] {true, false, true}) {
            if (listed != visible.isChecked()) {
                shadowOf(attendees).getOptionsMenu().performIdentifierAction(R.id.publicVisibility, 0);
            }
            await(() -> visible.isChecked() == listed && (find(page(attendees, 0), "Margaret") != null) == listed);
        }
    }

    @Test
    public void theBannerAsksForACompleteProfileAndLeadsToTheProfileSettings() throws Exception {
        String email = "jo" + System.nanoTime() + "@example.com";
        StandInUser.signUp(email, "password9", "Jo", "Doe"); // no company or title
        StandInUser.signIn(email, "password9");
        AttendeesActivity attendees = open();
        await(() -> attendees.findViewById(R.id.loadingOverlayAttendeesView).getVisibility() == View.GONE);
        shadowOf(attendees).getOptionsMenu().performIdentifierAction(R.id.publicVisibility, 0); // the banner is for those in the list
        await(() -> rows(page(attendees, 0)).get(0).equals("0:"));

        tap(attendees, 0, null, R.id.buttonUpdateNow);
        assertEquals(List.of("gb://profile/settings"), launched);
    }

    @Test
    public void anAttendeesProfileConnectsSetsUpAMeetingAndAConnectionsProfileSendsAMessage() throws Exception {
        StandInUser.signIn("ada@example.com", "password1");
        AttendeesActivity attendees = open();
        await(() -> page(attendees, 1).getItemCount() == 3);
        tap(attendees, 0, "Margaret", 0);
        PublicProfileActivity profile = Robolectric.buildActivity(PublicProfileActivity.class, shadowOf(attendees).getNextStartedActivity()).setup().get();
        await(() -> profile.findViewById(R.id.loadingOverlayPublicProfileViewOpaque).getVisibility() == View.GONE);
        TextView connect = profile.findViewById(R.id.outboundActionButton);
        assertEquals(List.of("Connect", View.GONE), List.of(connect.getText().toString(), profile.findViewById(R.id.sendMessageButtonView).getVisibility()));
        profile.findViewById(R.id.createMeetingButtonView).performClick();
        assertEquals(List.of("gb://create-meeting/?guide_id=101&user_id=5&name=Margaret"), launched);

        profile.findViewById(R.id.connectAction).performClick();
        await(() -> connect.getText().toString().equals("Awaiting response"));
        assertTrue(StandInUser.call("margaret@example.com", "password5", "GET", "api/connection-invitations/", null).contains("ada@example.com"));
        profile.findViewById(R.id.connectAction).performClick(); // taken back
        confirm();
        await(() -> connect.getText().toString().equals("Connect"));
        assertEquals("[]", StandInUser.call("margaret@example.com", "password5", "GET", "api/connection-invitations/", null));

        tap(attendees, 1, "Alan", 0);
        PublicProfileActivity connection = Robolectric.buildActivity(PublicProfileActivity.class, shadowOf(attendees).getNextStartedActivity()).setup().get();
        await(() -> connection.findViewById(R.id.sendMessageButtonView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, connection.findViewById(R.id.publicProfileOutboundActionView).getVisibility());
        connection.findViewById(R.id.sendMessageButtonView).performClick();
        assertEquals("gb://chat/user/2?guide_id=101", launched.get(1));
    }
}
