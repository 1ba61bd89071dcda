package com.sydato.android.feature.user.profile;

import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sydato.android.R;
import com.sydato.android.StandInGuide;
import com.sydato.android.StandInUser;
import com.sydato.android.controller.urilauncher.AppLauncherProvider;
import com.sydato.android.util.GBGsonBuilder;
import com.sydato.attendees.UserRecyclerViewAdapter;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.models.User;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.router.UriLauncher;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseGuidebookApplication.class)
public class ProfileJobTest {

    @Test
    public void theHubListsTheStandInsAlertsAndCountsAndListsMyRequestsAndConnections() throws Exception {
        // no avatars: the hub's cover blurs the user's avatar with RenderScript, which does not run here
        StandInServer.setSeed("missing_media", "[\"avatar_1.png\", \"avatar_2.png\", \"avatar_3.png\", \"avatar_4.png\", \"avatar_5.png\"]");
        StandInGuide.install();
        StandInUser.signIn("ada@example.com", "password1");
        RetrofitProvider.setDefaultGson(GBGsonBuilder.build()); // as the start's REST wiring
        UriLauncher.setLauncherProvider(new AppLauncherProvider()); // the start's router
        Activity avatar = Robolectric.buildActivity(Activity.class).setup().get(); // the avatar tapped (CurrentUserView)
        UriLauncher.launch("gb://profile", avatar);
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, shadowOf(avatar).getNextStartedActivity()).setup().get();
        RecyclerView alerts = profile.findViewById(R.id.userProfileAlertsList);
        await(() -> profile.findViewById(R.id.loadingOverlayUserProfileAlertsView).getVisibility() == View.GONE);
        alerts.measure(1080, 2000);
        alerts.layout(0, 0, 1080, 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < alerts.getChildCount(); i++) {
            texts.add(((TextView) alerts.getChildAt(i).findViewById(R.id.alertText)).getText().toString());
        }
        assertTrue(texts.contains("Grace Hopper accepted your meeting invitation in Kafka Summit 2030."));

        ((ViewPager) profile.findViewById(R.id.viewPager)).setCurrentItem(2);
        UserRecyclerViewAdapter<?> connections = (UserRecyclerViewAdapter<?>) ((RecyclerView) profile.findViewById(R.id.userProfileConnectionsList)).getAdapter();
        List<String> rows = new ArrayList<>();
        await(() -> {
            rows.clear();
            for (int i = 0; i < connections.getItemCount(); i++) {
                User user = connections.getItem(i);
                rows.add(connections.getItemViewType(i) + ":" + (user == null ? "" : user.getFirstName()));
            }
            return rows.contains("8:Alan"); // the connection, after any requests to the user (Grace's in the seed)
        });
        long requests = rows.stream().filter(row -> row.startsWith("3:")).count();
        TabLayout tabs = profile.findViewById(R.id.tabLayout);
        await(() -> String.valueOf(tabs.getTabAt(2).getText()).matches(requests == 0 ? "Connections" : "\\d+ New")); // counted
        assertEquals("Messages", String.valueOf(tabs.getTabAt(0).getText()));
        StandInServer.setSeed("missing_media", null);
    }
}
