/*
 * Tests the user profile hub and its settings page under Robolectric, starting from a launched app
 * and opening both screens through the router. The first test has another user comment on a post
 * so an alert exists, then checks the hub's Messages, Alerts and connections pages and opens the
 * alert's post. The second signs up a new user, edits name, company and avatar, saves, and reads
 * the saved profile back from the server, including the cropped avatar image.
 */
package com.sydato.android.feature.user.profile;

import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydato.android.R;
import com.sydato.android.StandInApp;
import com.sydato.android.StandInGuide;
import com.sydato.android.StandInUser;
import com.sydato.android.Start;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.router.UriLauncher;

import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The profile hub, from the start (guide 101 downloaded, signed in, its link tapped), and its settings page. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    @Test
    public void theHubListsMyConversationsAlertsNewUntilSeenAndConnectionsAndAnAlertsTapOpensItsPost() throws Exception {
        List<Activity> screens = Start.launch();
        // Guide 101 is downloaded before signing in; its screen is the activity the profile link
        // is launched from.
        Activity guide = StandInGuide.download(screens.get(screens.size() - 1), 101);
        StandInApp.signIn("alan@example.com", "password2");
        // Grace's comment on post 501 creates the alert Alan later finds on his Alerts page.
        StandInUser.call("grace@example.com", "password3", "POST", "api/comments/", "{\"product_identifier\": "
                + "\"64bed693203aa1856f60d846c517704dd7d64e3a\", \"content_type\": \"comment.comment\", \"object_id\": 501, \"text\": \"Me too\"}");
        assertTrue(UriLauncher.launch("gb://profile", guide));
        UserProfileActivity profile = StandInApp.next(guide);
        // Start.texts collects the profile's visible texts; all expected strings must appear
        // together, including the "1 New" marker on the first opening.
        await(() -> Start.texts(profile).containsAll(List.of("Ada Lovelace", "Coffee after the keynote?", // Messages
                "Grace Hopper commented on your post in Kafka Summit 2030.", "1 New"))); // Alerts, new at the first opening
        await(() -> ((ImageView) profile.findViewById(R.id.coverImage)).getDrawable() != null); // the avatar, blurred
        ((ViewPager) profile.findViewById(R.id.viewPager)).setCurrentItem(1); // the alerts seen
        ((ViewPager) profile.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Moving to page 1 marks the alerts as seen, so after moving on to page 2 the marker has
        // been replaced by plain "Alerts", and the connections page is showing.
        await(() -> Start.texts(profile).containsAll(List.of("Alerts", "Engineer, Analytical Engines"))); // none new; Ada, connected

        // The first row of the alerts RecyclerView is the alert from Grace's comment.
        StandInApp.find(profile.findViewById(R.id.userProfileAlertsList), RecyclerView.class).getChildAt(0).performClick();
        await(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Activity post = StandInApp.next(profile);
        // The post screen must show the post text, its earlier comment and the new "Me too"
        // comment.
        await(() -> Start.texts(post).containsAll(List.of("Who else is at the keynote?", "Front row!", "Me too")));
    }

    @Test
    public void theSettingsPageSavesAnEditedNameCompanyAndCroppedAvatar() throws Exception {
        List<Activity> screens = Start.launch();
        // A nanoTime suffix gives each run a new address, so the sign-up does not clash with an
        // account made by an earlier run.
        String email = "jo" + System.nanoTime() + "@example.com";
        StandInUser.signUp(email, "password9", "Jo", "Doe"); // no company yet
        StandInApp.signIn(email, "password9");
        Activity home = screens.get(screens.size() - 1);
        assertTrue(UriLauncher.launch("gb://profile/settings", home));
        Activity settings = StandInApp.next(home);
        // Each pair's first entry selects the field to edit; the text is chosen by comparing that
        // entry with R.id.firstName.
        for (int[] field : new int[][] {{R.id.firstName, R.string.FIRST_NAME}, {R.id.company, R.string.COMPANY}}) {
            TextView text = settings.findViewById(field[0]);
            // Focus is requested before setText so the edit behaves like typing into the field.
            text.requestFocus(); // typed in
            text.setText(field[0] == R.id.firstName ? "Joanna" : "Sydato Labs");
        }

        settings.findViewById(R.id.editSettingsAvatarView).performClick();
        // A 640 by 480 image comes back from the picker, and settings then starts the crop screen
        // for a result.
        StandInApp.pick(settings, 640, 480); // what the gallery app hands back
        Intent cropping = shadowOf(settings).getNextStartedActivityForResult().intent;
        // The crop activity is built straight from its intent, and its result code and data are
        // handed back to settings with receiveResult.
        CropProfileImageActivity crop = Robolectric.buildActivity(CropProfileImageActivity.class, cropping).setup().get();
        shadowOf(crop).clickMenuItem(R.id.done);
        shadowOf(settings).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // Saving finishes the screen at once; the upload continues, so the current user's first
        // name is awaited afterwards.
        shadowOf(settings).clickMenuItem(R.id.save);
        assertTrue(settings.isFinishing());
        await(() -> "Joanna".equals(GlobalsUtil.CURRENT_USER.getFirstName()));
        // Reads the saved user back from the profile endpoint, as the new user; data.user holds
        // the fields checked below.
        JsonObject saved = JsonParser.parseString(StandInUser.call(email, "password9", "GET", "ua/v1/profile/", null))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonObject("user");
        assertEquals("Sydato Labs", saved.getAsJsonObject("app_profile").get("company").getAsString());
        // The last name from sign-up must be unchanged.
        assertEquals("Doe", saved.get("last_name").getAsString());
        Bitmap avatar = BitmapFactory.decodeStream(new URL(saved.get("avatar").getAsString()).openStream());
        // The 640 by 480 pick comes out as a 200 by 200 square.
        assertEquals(List.of(200, 200), List.of(avatar.getWidth(), avatar.getHeight())); // the square crop
    }
}
