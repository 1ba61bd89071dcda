package com.sydato.android.feature.user.profile;

import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydato.android.R;
import com.sydato.android.StandInApp;
import com.sydato.android.StandInGuide;
import com.sydato.android.StandInUser;
import com.sydato.android.controller.urilauncher.AppLauncherProvider;
import com.sydato.android.util.GBGsonBuilder;
import com.sydato.attendees.UserRecyclerViewAdapter;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.models.User;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.router.UriLauncher;

import java.net.URL;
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

    @Test
    public void theSettingsPageSavesAnEditedNameCompanyAndCroppedAvatar() throws Exception {
        Application app = StandInApp.start();
        String email = "jo" + System.nanoTime() + "@example.com";
        StandInUser.signUp(email, "password9", "Jo", "Doe"); // no company yet
        StandInApp.signIn(email, "password9");
        Activity settings = Robolectric.buildActivity(UserProfileActivity.class, UriLauncher.getIntent("gb://profile/settings", app)).setup().get();
        for (int[] field : new int[][] {{R.id.firstName, R.string.FIRST_NAME}, {R.id.company, R.string.COMPANY}}) {
            TextView text = settings.findViewById(field[0]);
            text.requestFocus(); // typed in
            text.setText(field[0] == R.id.firstName ? "Joanna" : "Sydato Labs");
        }

        settings.findViewById(R.id.editSettingsAvatarView).performClick();
        StandInApp.pick(settings, 640, 480); // what the gallery app hands back
        Intent cropping = shadowOf(settings).getNextStartedActivityForResult().intent;
        CropProfileImageActivity crop = Robolectric.buildActivity(CropProfileImageActivity.class, cropping).setup().get();
        shadowOf(crop).clickMenuItem(R.id.done);
        shadowOf(settings).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        shadowOf(settings).clickMenuItem(R.id.save);
        assertTrue(settings.isFinishing());
        await(() -> "Joanna".equals(GlobalsUtil.CURRENT_USER.getFirstName()));
        JsonObject saved = JsonParser.parseString(StandInUser.call(email, "password9", "GET", "ua/v1/profile/", null))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonObject("user");
        assertEquals("Sydato Labs", saved.getAsJsonObject("app_profile").get("company").getAsString());
        assertEquals("Doe", saved.get("last_name").getAsString());
        Bitmap avatar = BitmapFactory.decodeStream(new URL(saved.get("avatar").getAsString()).openStream());
        assertEquals(List.of(200, 200), List.of(avatar.getWidth(), avatar.getHeight())); // the square crop
    }
}
