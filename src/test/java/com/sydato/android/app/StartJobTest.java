package com.sydato.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.sydato.android.R;
import com.sydato.android.Start;
import com.sydato.android.app.activity.LaunchActivity;
import com.sydato.android.app.activity.SwitchSpaceActivity;
import com.sydato.android.app.activity.minapp.IncompatibleActivity;
import com.sydato.android.home.HomeActivity;
import com.sydato.android.home.guide_download.DownloadGuideActivity;
import com.sydato.android.offboarding.OffboardingActivity;
import com.sydato.persistence.buildType.Build;
import com.sydato.util.router.UriLauncher;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The start as the README's start command runs it: the manifest's Application (here TestGuidebookApplication), then the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Test
    public void theAppStartsOnItsSpacesHomeShowingTheSpacesCards() throws Exception {
        List<Activity> screens = Start.launch();
        // The launcher screen comes first and is already finishing once it has handed on.
        assertTrue(screens.get(0) instanceof LaunchActivity && screens.get(0).isFinishing());
        assertEquals(HomeActivity.class, last(screens).getClass());
        assertTrue(Start.texts(last(screens)).containsAll(List.of("Featured Guide", "Kafka Summit 2030", "Nearby Guides", "Share Location")));
    }

    @Test
    public void aMinimumVersionAboveTheAppsShowsTheUpdateScreenInsteadOfHome() throws Exception {
        int version = Build.getPackageInfo(RuntimeEnvironment.getApplication()).versionCode;
        // versionCode plus one puts the server's minimum just above this build: for example, 41 is
        // seeded as 42.
        StandInServer.setSeed("min_app_version", String.valueOf(version + 1));
        List<Activity> screens = Start.launch();
        // Only two screens open, the launcher and the update screen, so home is never reached.
        assertEquals(2, screens.size());
        assertEquals(IncompatibleActivity.class, last(screens).getClass());
        assertTrue(Start.texts(last(screens)).contains("Please update the app to keep using it."));
    }

    @Test
    public void anOffboardingGbUrlOpensTheOffboardingScreenWhichContinuesThere() throws Exception {
        // The seed is JSON whose gb_url sets where Continue leads; a space link leads to
        // SwitchSpaceActivity.
        StandInServer.setSeed("offboarding", "{\"gb_url\": \"gb://space/kafkamembers\"}");
        Activity offboarding = last(Start.launch());
        assertEquals(OffboardingActivity.class, offboarding.getClass());
        offboarding.findViewById(R.id.offboardingContinue).performClick();
        assertEquals(SwitchSpaceActivity.class.getName(), shadowOf(offboarding).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRouterOpensTheScreenOfAGbUriAndRefusesAMalformedOne() throws Exception {
        List<Activity> screens = Start.launch();
        Activity home = last(screens);
        // A guide link with an extra segment after map is refused and returns false.
        assertFalse(UriLauncher.launch("gb://guide/101/map/extra", home));
        assertTrue(UriLauncher.launch("gb://guide/101", home));
        // The router only requests the screen; Start.follow carries it out so the list's last
        // entry can be checked.
        Start.follow(home, screens);
        assertEquals(DownloadGuideActivity.class, last(screens).getClass()); // not on the device yet
        assertTrue(Start.texts(last(screens)).contains("Kafka Summit 2030"));
    }

    @After
    public void seedBack() {
        StandInServer.setSeed("min_app_version", null);
        StandInServer.setSeed("offboarding", null);
    }

    private static Activity last(List<Activity> screens) {
        return screens.get(screens.size() - 1);
    }
}
