/*
 * Robolectric tests that drive a guide's container screen from the app's side: the opened guide
 * with its drawer menu, header buttons and rotating sponsors, the card home, the offer and
 * applying of a newer guide version, and launching a guide that is not on the device. Screens come
 * from the StandInGuide, Start and FeedJobTest helpers. Results are checked on the views, in local
 * storage and through StandInMenu.api. After each test guide 101 is reset through StandInMenu.api
 * and every activity FeedJobTest opened is closed, so one test's edits and screens do not reach
 * the next.
 */
package com.sydato.android.app.activity.guide.container;

import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.analytics.AnalyticsTracker;
import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.android.R;
import com.sydato.android.StandInApp;
import com.sydato.android.StandInGuide;
import com.sydato.android.StandInMenu;
import com.sydato.android.Start;
import com.sydato.android.admin.ui.AdminFragment;
import com.sydato.android.app.activity.NotesActivity;
import com.sydato.android.app.activity.PoisActivity;
import com.sydato.android.app.activity.SearchableActivity;
import com.sydato.android.app.activity.guide.GuideUpdateActivity;
import com.sydato.android.app.activity.menuitem_card.MenuItemCardHomeFragment;
import com.sydato.android.attendance.util.RegisterUserManager;
import com.sydato.android.feed.FeedJobTest;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guideset.GuideSet;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContainerJobTest {

    @Test
    public void anOpenedGuideShowsItsHomeItsMenuWithFoldersAndTheAdminItemTheHeadersButtonsAndRotatingSponsors() throws Exception {
        List<Object> banners = new ArrayList<>();
        // A dynamic proxy implementing AnalyticsTracker records the sponsor_id of every
        // BannerPresented event and ignores every other call.
        AnalyticsTrackerUtil.addTracker((AnalyticsTracker) Proxy.newProxyInstance(AnalyticsTracker.class.getClassLoader(),
                new Class<?>[] {AnalyticsTracker.class}, (proxy, method, args) -> {
                    if (method.getName().equals("trackEvent") && "BannerPresented".equals(((TrackerEvent) args[0]).getEventName())) {
                        banners.add(((TrackerEvent) args[0]).getProperty("sponsor_id"));
                    }
                    // Methods with a primitive boolean return type get false, because a proxy
                    // returning null for a primitive return type would throw; every other method
                    // gets null.
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        ContainerActivity guide = StandInGuide.guide("ada@example.com", "password1");
        await(() -> guide.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MenuItemCardHomeFragment);
        await(() -> RegisterUserManager.get().getAttendeeId(StandInGuide.ID) == 2001); // registered as the guide's attendee

        ListView menu = guide.findViewById(R.id.menu_items);
        // The drawer fills in after the screen starts, so the test polls until the adapter holds
        // 18 rows with id 0 first. Checking at once could see an empty or partial list.
        await(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == 18 && menu.getAdapter().getItemId(0) == 0); // admin tools first
        assertEquals(216, menu.getAdapter().getItemId(17));
        // The third argument of performItemClick is the id the click listener receives, so it is
        // given as the row's expected id: 0 here, then 205 and 216 below.
        menu.performItemClick(null, 0, 0); // a module with a fragment shows inside the guide
        await(() -> guide.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AdminFragment);
        menu.performItemClick(null, 5, 205); // any other opens its own screen
        assertEquals(PoisActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        guide.findViewById(R.id.shareButton).performClick();
        // The share button opens a system chooser, so only the intent's action is compared.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(guide).getNextStartedActivity().getAction());
        guide.findViewById(R.id.searchButton).performClick();
        assertEquals(SearchableActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        await(() -> banners.size() >= 2); // a sponsor shows for its weight in seconds, then the next
        // The first two banners presented must come from different sponsors, which shows the
        // rotation.
        assertTrue(!banners.get(0).equals(banners.get(1)));
        guide.findViewById(R.id.exitGuide).performClick();
        // The activity is only marked finishing, not destroyed, so the drawer view still takes the
        // folder click below.
        assertTrue(guide.isFinishing());
        menu.performItemClick(null, 17, 216); // the folder "More" (its menu has no header)
        // Opening a folder replaces the drawer's rows, so the view is looked up again and its
        // first row must now have id 217.
        await(() -> ((ListView) guide.findViewById(R.id.menu_items)).getAdapter() != null
                && ((ListView) guide.findViewById(R.id.menu_items)).getAdapter().getItemId(0) == 217);
    }

    @Test
    public void theMenuItemCardsHomeShowsCardsAndOpensTheirTargets() throws Exception {
        ContainerActivity guide = StandInGuide.guide("ada@example.com", "password1");
        RecyclerView cards = guide.findViewById(R.id.cardsView);
        // card measures and lays out the list again on each poll, so cards bound after the first
        // check still show up as children.
        await(() -> card(cards, "Notes") != null && card(cards, "More") != null);
        card(cards, "Notes").performClick();
        assertEquals(NotesActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        card(cards, "More").performClick(); // a folder opens in the drawer
        await(() -> ((ListView) guide.findViewById(R.id.menu_items)).getAdapter().getItemId(0) == 217);
    }

    @Test
    public void aNewerGuideVersionIsOfferedAndApplied() throws Exception {
        List<Activity> screens = Start.launch();
        StandInApp.signIn("ada@example.com", "password1");
        Activity home = screens.get(screens.size() - 1);
        // The guide screen returned by download is finished at once, so the later open starts from
        // the home screen.
        StandInGuide.download(home, StandInGuide.ID).finish(); // downloaded once, left
        StandInMenu.api("PATCH", "api/sessions/1007/", "{\"name\": {\"en-US\": \"Monitoring Consumer Lag\"}}"); // edited on the web
        StandInMenu.api("POST", "api/guides/101/publish/", "{}"); // and published
        ContainerActivity guide = FeedJobTest.open(home, "gb://guide/101"); // opened again
        // Opening a guide that has a newer published version starts an activity for result. The
        // test waits for that intent and launches it as GuideUpdateActivity itself.
        await(() -> shadowOf(guide).peekNextStartedActivityForResult() != null);
        Intent offer = shadowOf(guide).getNextStartedActivityForResult().intent;
        GuideUpdateActivity update = FeedJobTest.launch(GuideUpdateActivity.class, offer);
        update.findViewById(R.id.updateNow).performClick();
        await(update::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        // The downloaded guide's version must equal the version the server reports, and session
        // 1007 must carry the patched name. Together they show the update replaced the local data.
        assertEquals(StandInMenu.api("GET", "service/v2/guides/" + FeedJobTest.PID + "/version/", null).getAsJsonObject().get("guideVersion").getAsInt(),
                (int) GuideSet.get().getDownloadedWithId(StandInGuide.ID).getSummary().guideVersion);
        assertEquals("Monitoring Consumer Lag", Persistence.GUIDE_SESSION.get((long) StandInGuide.ID).getGuideEventDao().load(1007L).getName());
    }

    @Test
    public void aGuideNotOnTheDeviceOpenedWithoutItsSpaceClosesWithAMessage() throws Exception {
        Start.launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class);
        // Only the guide id goes into the extras. The guide was never downloaded, so creation
        // alone must finish the activity and show the GUIDE_LAUNCH_FAIL toast.
        new GuideParams(StandInGuide.ID).setAsExtras(intent); // not downloaded
        ContainerActivity guide = Robolectric.buildActivity(ContainerActivity.class, intent).create().get();
        assertTrue(guide.isFinishing());
        assertEquals(guide.getString(R.string.GUIDE_LAUNCH_FAIL), ShadowToast.getTextOfLatestToast());
    }

    @After
    public void putTheGuideBack() throws Exception {
        // Resets guide 101 on the server so edits made by a test, such as the renamed session, do
        // not leak into the next test.
        StandInMenu.api("POST", "standin/guides/101/reset/", "{}");
        FeedJobTest.closeAll();
    }

    private static View card(RecyclerView cards, String title) {
        // Laying the list out at 1000 by 20000 pixels binds as many cards as that height holds.
        // Without a layout the RecyclerView has no children to search.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1000, 20000);
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView label = cards.getChildAt(i).findViewById(R.id.titleView);
            if (label != null && title.equals(label.getText().toString())) {
                // Returns the cardView of the first child whose titleView text matches exactly.
                // When nothing matches it returns null, which lets await keep polling.
                return cards.getChildAt(i).findViewById(R.id.cardView);
            }
        }
        return null;
    }
}
