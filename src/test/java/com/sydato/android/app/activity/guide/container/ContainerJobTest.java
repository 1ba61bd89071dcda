package com.sydato.android.app.activity.guide.container;

import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.analytics.AnalyticsTracker;
import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.android.R;
import com.sydato.android.StandInGuide;
import com.sydato.android.StandInMenu;
import com.sydato.android.StandInUser;
import com.sydato.android.admin.AdminActivity;
import com.sydato.android.admin.ui.AdminFragment;
import com.sydato.android.admin.ui.AdminFragmentProvider;
import com.sydato.android.app.activity.NotesActivity;
import com.sydato.android.app.activity.PoisActivity;
import com.sydato.android.app.activity.SearchableActivity;
import com.sydato.android.app.activity.guide.GuideUpdateActivity;
import com.sydato.android.app.activity.menuitem_card.MenuItemCardFragmentProvider;
import com.sydato.android.app.activity.menuitem_card.MenuItemCardHomeActivity;
import com.sydato.android.app.activity.menuitem_card.MenuItemCardHomeFragment;
import com.sydato.android.attendance.util.RegisterUserManager;
import com.sydato.android.controller.urilauncher.AppLauncherProvider;
import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.core.DefaultResourceFetcher;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.util.router.FragmentResolver;
import com.sydato.util.router.UriLauncher;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseGuidebookApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a device's bitmaps: the home's blurred cover is a copy of its scaled image
public class ContainerJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anOpenedGuideShowsItsHomeItsMenuWithFoldersAndTheAdminItemTheHeadersButtonsAndRotatingSponsors() throws Exception {
        List<Object> banners = new ArrayList<>();
        AnalyticsTrackerUtil.addTracker((AnalyticsTracker) Proxy.newProxyInstance(AnalyticsTracker.class.getClassLoader(),
                new Class<?>[] {AnalyticsTracker.class}, (proxy, method, args) -> {
                    if (method.getName().equals("trackEvent") && "BannerPresented".equals(((TrackerEvent) args[0]).getEventName())) {
                        banners.add(((TrackerEvent) args[0]).getProperty("sponsor_id"));
                    }
                    return null;
                }));
        StandInGuide.install();
        StandInUser.signIn("ada@example.com", "password1");
        ContainerActivity guide = open();
        await(() -> guide.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MenuItemCardHomeFragment);
        await(() -> RegisterUserManager.get().getAttendeeId(StandInGuide.ID) == 2001); // registered as the guide's attendee

        ListView menu = guide.findViewById(R.id.menu_items);
        await(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == 18 && menu.getAdapter().getItemId(0) == 0); // admin tools first
        assertEquals(216, menu.getAdapter().getItemId(17));
        menu.performItemClick(null, 0, 0); // a module with a fragment shows inside the guide
        await(() -> guide.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AdminFragment);
        menu.performItemClick(null, 5, 205); // any other opens its own screen
        assertEquals(PoisActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        guide.findViewById(R.id.shareButton).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(guide).getNextStartedActivity().getAction());
        guide.findViewById(R.id.searchButton).performClick();
        assertEquals(SearchableActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        await(() -> banners.size() >= 2); // a sponsor shows for its weight in seconds, then the next
        assertTrue(!banners.get(0).equals(banners.get(1)));
        guide.findViewById(R.id.exitGuide).performClick();
        assertTrue(guide.isFinishing());
        menu.performItemClick(null, 17, 216); // the folder "More" (its menu has no header)
        await(() -> ((ListView) guide.findViewById(R.id.menu_items)).getAdapter() != null
                && ((ListView) guide.findViewById(R.id.menu_items)).getAdapter().getItemId(0) == 217);
    }

    @Test
    public void theMenuItemCardsHomeShowsCardsAndOpensTheirTargets() throws Exception {
        StandInGuide.install();
        StandInUser.signIn("ada@example.com", "password1");
        ContainerActivity guide = open();
        RecyclerView cards = guide.findViewById(R.id.cardsView);
        await(() -> card(cards, "Notes") != null && card(cards, "More") != null);
        card(cards, "Notes").performClick();
        assertEquals(NotesActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        card(cards, "More").performClick(); // a folder opens in the drawer
        await(() -> ((ListView) guide.findViewById(R.id.menu_items)).getAdapter().getItemId(0) == 217);
    }

    @Test
    public void aNewerGuideVersionIsOfferedAndApplied() throws Exception {
        String pid = StandInGuide.install().getProductIdentifier();
        StandInUser.signIn("ada@example.com", "password1");
        StandInMenu.api("PATCH", "api/sessions/1007/", "{\"name\": {\"en-US\": \"Monitoring Consumer Lag\"}}"); // edited on the web
        StandInMenu.api("POST", "api/guides/101/publish/", "{}"); // and published
        ContainerActivity guide = open();
        await(() -> shadowOf(guide).peekNextStartedActivityForResult() != null);
        Intent offer = shadowOf(guide).getNextStartedActivityForResult().intent;
        GuideUpdateActivity update = Robolectric.buildActivity(GuideUpdateActivity.class, offer).setup().get();
        update.findViewById(R.id.updateNow).performClick();
        await(update::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        assertEquals(StandInMenu.api("GET", "service/v2/guides/" + pid + "/version/", null).getAsJsonObject().get("guideVersion").getAsInt(),
                (int) GuideSet.get().getDownloadedWithId(StandInGuide.ID).getSummary().guideVersion);
        assertEquals("Monitoring Consumer Lag", Persistence.GUIDE_SESSION.get((long) StandInGuide.ID).getGuideEventDao().load(1007L).getName());
    }

    @After
    public void putTheGuideBack() throws Exception {
        StandInMenu.api("POST", "standin/guides/101/reset/", "{}");
    }

    /** gb://guide/101 opened through the router, the guide in the app's space and its admin signed in. */
    private ContainerActivity open() throws Exception {
        StandInGuide.inAppSpace();
        // the start's wiring (not in the build yet): the router, the menu items' fragments, the register-user manager, the styles
        UriLauncher.setLauncherProvider(new AppLauncherProvider());
        FragmentResolver.register(MenuItemCardHomeActivity.class, new MenuItemCardFragmentProvider());
        FragmentResolver.register(AdminActivity.class, new AdminFragmentProvider());
        RegisterUserManager.onAppStart(app);
        ChameleonStyleGraph.init(new DefaultResourceFetcher(app));

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UriLauncher.launch("gb://guide/101", home));
        return Robolectric.buildActivity(ContainerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static View card(RecyclerView cards, String title) {
        cards.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1000, 20000);
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView label = cards.getChildAt(i).findViewById(R.id.titleView);
            if (label != null && title.equals(label.getText().toString())) {
                return cards.getChildAt(i).findViewById(R.id.cardView);
            }
        }
        return null;
    }
}
