package com.sydato.android.attendance.activity;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.R;
import com.sydato.util.router.UriLauncher;

/**
 * The invite screen of a standalone app whose bundled guide is invite-only: once the user's access is
 * confirmed, the guide opens.
 */
public class AppInviteActivity extends GuideInviteActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, AppInviteActivity.class);
    }

    @Override
    protected void bindGuide() {
        // The app is the guide: no guide header
    }

    @Override
    protected int getGuideId() {
        return getResources().getInteger(R.integer.standalone_guide_id);
    }

    @Override
    protected void onAccessGranted() {
        // Opens the bundled guide, e.g. guide 42 as "<app_scheme>://guide/42".
        UriLauncher.launch(getString(R.string.app_scheme) + "://guide/" + getGuideId(), this);
        finish();
    }
}
