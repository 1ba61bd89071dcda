package com.sydato.android.billing;

import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sydato.android.StandInGuide;
import com.sydato.android.StandInMenu;
import com.sydato.android.Start;
import com.sydato.android.app.activity.guide.container.ContainerActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeteringJobTest {

    @Test
    public void openingADownloadedGuideSendsASignedPingAndA401RegistersTheDeviceAgain() throws Exception {
        List<Activity> screens = Start.launch();
        Activity home = screens.get(screens.size() - 1);
        BillingSessionState device = BillingSessionState.getInstance(home);
        // The start registers the device in the background, so the key may not exist yet.
        await(device::hasKey); // the start registered the device
        String sdid = device.getKey().getSDID();
        // With the device unknown to the server, the first ping is answered 401, which forces the
        // registration path.
        StandInMenu.api("DELETE", "standin/devices", null); // the server forgets it: the ping's first answer is a 401

        ContainerActivity guide = StandInGuide.download(home, StandInGuide.ID); // the guide opens: its GuideSession starts
        await(() -> pings().contains(guide.productIdentifier)); // arrived, its signature checked by the stand-in
        // A different SDID shows the device registered again after the 401.
        assertNotEquals(sdid, device.getKey().getSDID());
        // The ping that arrived carries the new SDID, so it was sent again after re-registering,
        // not before.
        assertTrue(pings().contains("\"sdid\":\"" + device.getKey().getSDID() + "\""));
    }

    /** The usage pings the stand-in received. */
    private static String pings() {
        try {
            return StandInMenu.api("GET", "standin/pings", null).toString();
        } catch (Exception e) {
            // This wraps the checked exception so pings() can be called inside await's lambda.
            throw new IllegalStateException(e);
        }
    }
}
