/*
 * Hosts EventDetailsFragment as its single fragment and builds the intents that open it. Between
 * onResume and onPause it is registered on the default EventBus. The LoadingEvent flag it receives
 * there makes both the system back button and the toolbar home button do nothing while loading. A
 * delivered intent that differs from the current one replaces the fragment so it reads the new
 * extras.
 */
package com.sydato.android.schedule.details;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.activity.guide.details.session.LoadingEvent;
import com.sydato.android.schedule.details.fragment.EventDetailsFragment;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;
import com.sydato.util.Util1;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EventDetailsActivity extends SingleFragmentModuleActivity {

    private EventDetailsFragment fragment;
    private boolean shouldBlockBackPressed = false;

    /**
     * Both shorter overloads open page 0; this one also marks the event as not ad hoc.
     */
    public static Intent getIntent(Context context, int guideId, long sessionid) {
        return getIntent(context, guideId, sessionid, 0, false);
    }

    public static Intent getIntent(Context context, int guideId, long sessionid, boolean isAdhoc) {
        return getIntent(context, guideId, sessionid, 0, isAdhoc);
    }

    public static Intent getIntent(Context context, int guideId, long sessionid, int selectedIndex, boolean isAdHoc) {
        Intent intent = new Intent(context, EventDetailsActivity.class);

        intent.putExtra("pageSelection", selectedIndex);
        intent.putExtra("adHoc", isAdHoc);

        GuideParams guideParams = new GuideParams(guideId);
        guideParams.setAsExtras(intent);

        // The session id travels as a String under "id", while guideId is an int extra.
        // GuideParams adds its own extras beside these.
        intent.putExtra("id", String.valueOf(sessionid));
        intent.putExtra("guideId", guideId);

        return intent;
    }

    @Override
    protected Fragment makeFragment() {
        fragment = new EventDetailsFragment();
        // The fragment receives this activity's extras as its input. It is retained across
        // configuration changes, so makeFragment is not rerun just for a rotation.
        Util1.transferExtras(this, fragment);
        fragment.setRetainInstance(true);

        return fragment;
    }

    @Override
    public void onBackPressed() {
        if (!shouldBlockBackPressed) {
            super.onBackPressed();
        }
    }

    /**
     * Sticky, so the latest LoadingEvent posted while this activity was paused is delivered as
     * soon as onResume registers it, on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(LoadingEvent event) {
        shouldBlockBackPressed = event.isLoading();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (!getIntent().equals(intent)){
            // The new intent must be set before replaceFragment, because makeFragment copies
            // extras from the activity's current intent.
            setIntent(intent);
            replaceFragment();
        }
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home is reported as handled even while blocked, so it never falls through to the
            // default up navigation.
            if (!shouldBlockBackPressed) {
                finish();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here, paired with registering in onResume, keeps loading events from
        // reaching a paused activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }
}
