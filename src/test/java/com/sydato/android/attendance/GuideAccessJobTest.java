package com.sydato.android.attendance;

import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sydato.android.StandInApp;
import com.sydato.android.StandInGuide;
import com.sydato.android.StandInMenu;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.attendance.activity.GuideInviteActivity;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;
import com.sydato.util.router.UriLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's Application (app.TestGuidebookApplication): its start turns revoked access into a broadcast to the guide screens. */
@RunWith(RobolectricTestRunner.class)
public class GuideAccessJobTest {

    private static final String PID = "d81b8d7ef779ba46c3e393179fe24c6fc6d4ffb4"; // guide 102, invite-only
    private static final String WORKSHOP = "gb://space/kafkaspace/guide/102"; // as a finished download launches it

    @Test
    public void anInviteOnlyGuideIsValidatedOnOpenAndAUserTakenOffItIsSentOutOfIt() throws Exception {
        StandInApp.signIn("alan@example.com", "password2"); // invited
        StandInGuide.install(102, PID);
        GuideToSpaceRelationWrapper spaces = new GuideToSpaceRelationWrapper(RuntimeEnvironment.getApplication());
        GuideToSpaceRelation relation = spaces.getOrCreateRelation(PID);
        relation.addSpace("kafkaspace");
        spaces.update(relation);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UriLauncher.launch(WORKSHOP, home));
        GuideInviteActivity invite = StandInApp.next(home); // no access known on the device yet: the server is asked
        await(invite::isFinishing);
        ContainerActivity guide = StandInApp.next(invite);
        Thread.sleep(500); // the guide asks again on open, and stays
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guide.isFinishing());

        StandInMenu.api("DELETE", "standin/guides/102/attendees/2", null); // the organiser takes Alan off the guide
        assertTrue(UriLauncher.launch(WORKSHOP, home));
        ContainerActivity again = StandInApp.next(home); // access remembered: the guide opens, asks, and every screen of it closes
        await(() -> again.isFinishing() && guide.isFinishing());
    }
}
