package com.sydato.android;

import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.util.router.UriLauncher;

import java.util.List;

/** The stand-in's guides downloaded into the app as a user does it. */
public final class StandInGuide {

    /**
     * Guide id used in the guide's links and to look it up locally.
     */
    public static final int ID = 101;

    /** The app started to its home, the user signed in there (a guest: null), guide 101 downloaded: the guide's screen. */
    public static ContainerActivity guide(String email, String password) throws Exception {
        // Screens come in the order they opened. The last one is the home that the link is tapped
        // on.
        List<Activity> screens = Start.launch();
        // A null email skips sign-in, so the download runs as a guest.
        if (email != null) {
            StandInApp.signIn(email, password);
        }
        return download(screens.get(screens.size() - 1), ID);
    }

    /** A guide downloaded as a user does it: its link tapped on {@code from}, then its Download button; the guide's screen, opened. */
    public static ContainerActivity download(Activity from, int id) throws Exception {
        assertTrue(UriLauncher.launch("gb://guide/" + id, from));
        Activity fetch = StandInApp.next(from);
        // The fetch screen starts the details screen only after its background work. Peeking waits
        // without consuming the intent that next needs.
        await(() -> shadowOf(fetch).peekNextStartedActivity() != null);
        Activity details = StandInApp.next(fetch);
        details.findViewById(R.id.downloadButton).performClick();
        // Same for the download. The guide's screen starts once it has finished.
        await(() -> shadowOf(details).peekNextStartedActivity() != null);
        return StandInApp.next(details);
    }
}
