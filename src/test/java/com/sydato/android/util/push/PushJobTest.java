package com.sydato.android.util.push;

import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.sydato.android.R;
import com.sydato.android.StandInGuide;
import com.sydato.android.StandInUser;
import com.sydato.android.controller.FcmPush;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.models.User;
import com.sydato.persistence.Push;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.ApiUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseGuidebookApplication.class)
public class PushJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theDeviceTokenIsRegisteredAndTheAppUserAndGuideChannelsSubscribed() throws Exception {
        GlobalsUtil.setGuide(StandInGuide.install());
        User user = StandInUser.signIn("grace@example.com", "password3");
        ApiUtil.init(new Gson()); // the start's REST wiring (AppStateUtil.initRest) for the legacy API
        Push.setPushImplementation(new FcmPush(app)); // and its push set-up (AppStateUtil.onAppCreate)
        Push.get().initialize(app);

        Set<String> channels = new HashSet<>(Arrays.asList("a" + app.getString(R.string.app_id), "gu" + user.getId(), "g" + StandInGuide.ID));
        await(() -> channels.equals(app.getSharedPreferences("FCMPreference", Context.MODE_PRIVATE).getStringSet("fcm_subscriptions", null)));
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), Push.get().getRegID());
    }
}
