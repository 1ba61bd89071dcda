package com.sydato.android.attendance;

import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sydato.android.R;
import com.sydato.android.StandInApp;
import com.sydato.android.StandInMenu;
import com.sydato.android.Start;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.attendance.activity.GuideInviteActivity;
import com.sydato.util.router.UriLauncher;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the start: its wiring turns revoked access into a broadcast to the guide screens. */
@RunWith(RobolectricTestRunner.class)
public class GuideAccessJobTest {

    private static final String WORKSHOP = "gb://guide/102"; // invite-only

    @Test
    public void anInviteOnlyGuideIsValidatedOnOpenAndAUserTakenOffItIsSentOutOfIt() throws Exception {
        List<Activity> screens = Start.launch();
        Activity home = screens.get(screens.size() - 1);
        StandInApp.signIn("alan@example.com", "password2"); // invited
        assertTrue(UriLauncher.launch(WORKSHOP, home));
        Activity fetch = StandInApp.next(home);
        // Peeking leaves the started screen for the next step to take, instead of consuming it
        // while waiting.
        await(() -> shadowOf(fetch).peekNextStartedActivity() != null);
        GuideInviteActivity invite = StandInApp.next(fetch); // no access known on the device yet: the server is asked
        await(invite::isFinishing);
        Activity details = StandInApp.next(invite);
        details.findViewById(R.id.downloadButton).performClick();
        await(() -> shadowOf(details).peekNextStartedActivity() != null);
        ContainerActivity guide = StandInApp.next(details);
        // The sleep gives the access check made on open time to answer. Idling the main looper
        // then delivers that answer, so a refusal would already show as finishing here.
        Thread.sleep(500); // the guide asks again on open, and stays
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guide.isFinishing());

        // This removes the invite on the server only; the device still holds the access it was
        // granted before.
        StandInMenu.api("DELETE", "standin/guides/102/attendees/2", null); // the organiser takes Alan off the guide
        assertTrue(UriLauncher.launch(WORKSHOP, home));
        ContainerActivity again = StandInApp.next(home); // access remembered: the guide opens, asks, and every screen of it closes
        // The earlier guide screen must finish as well as the new one: a refusal closes every open
        // guide screen, not only the one that asked.
        await(() -> again.isFinishing() && guide.isFinishing());
    }
}
