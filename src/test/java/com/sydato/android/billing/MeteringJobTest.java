package com.sydato.android.billing;

import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;

import com.sydato.android.StandInGuide;
import com.sydato.android.StandInUser;
import com.sydato.android.controller.FcmPush;
import com.sydato.android.app.GuidebookApplication;
import com.sydato.android.util.AppStateUtil;
import com.sydato.android.util.GBGsonBuilder;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.Push;
import com.sydato.persistence.TrackedSession;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.BuilderInterceptor;
import com.sydato.rest.rest.RetrofitProvider;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseGuidebookApplication.class)
public class MeteringJobTest {

    @Test
    public void openingAGuideRegistersTheDeviceOnceAndSendsASignedPingA401RegistersItAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalsUtil.setGuide(StandInGuide.install());
        StandInUser.signIn("grace@example.com", "password3"); // the start's REST wiring, less its request signer:
        Constructor<?> signer = Class.forName(AppStateUtil.class.getName() + "$BillingRequestSigner").getDeclaredConstructor(Context.class);
        signer.setAccessible(true);
        RetrofitProvider.setSigner((BuilderInterceptor.RequestSigner) signer.newInstance(app)); // as AppStateUtil.initRest
        RetrofitProvider.setDefaultGson(GBGsonBuilder.build());
        Push.setPushImplementation(new FcmPush(app)); // whose token the device registers with
        StandInGuide.space();
        GuidebookApplication.BILLING_MANAGER = new BillingManager(app); // as GuidebookApplication.onCreate
        BillingSessionState device = BillingSessionState.getInstance(app);
        DaoPingProvider pings = new DaoPingProvider(app);
        String[] sdids = new String[3];
        for (int i = 0; i < 3; i++) {
            if (i == 2) {
                device.setKey(new BillingKey("sdid-forgotten", "secret")); // a device the server no longer knows: 401
            }
            new GuidebookApplication().onSessionStarted(new TrackedSession("GuideSession")); // the guide opens
            await(() -> pings.getPings().isEmpty()); // sent, its signature checked by the stand-in
            sdids[i] = device.getKey().getSDID();
        }
        assertEquals(sdids[0], sdids[1]);
        assertNotEquals("sdid-forgotten", sdids[2]);
        assertNotEquals(sdids[0], sdids[2]);
    }
}
