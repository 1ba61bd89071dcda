/*
 * The guide and download extras arrive as intent extras from createIntent. onCreate wires the
 * views and binds the guide. Every onResume reruns the access check, so coming back to the screen,
 * for example after the login button's flow, checks again. With no signed-in user it shows the
 * login prompt. Otherwise it shows progress and asks GuideAccessManager, whose callbacks either
 * open the guide and finish, or show a no-access or connection message. Subclasses can change
 * bindGuide, getGuideId and onAccessGranted.
 */
package com.sydato.android.attendance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.home.guide_download.DownloadDetailsHeaderView;
import com.sydato.android.home.guide_download.DownloadExtras;
import com.sydato.android.home.guide_download.DownloadGuideActivity;
import com.sydato.android.home.guide_download.GuideDownloadData;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.router.UriLauncher;

/**
 * An invite-only guide the current user has no access to: asks them to log in with the account they were
 * invited with, and goes on to the guide once the guide's access check lets them in.
 */
public class GuideInviteActivity extends ObservableActivity implements GuideAccessManager.GuideAccessCallback {

    private static final String GUIDE_KEY = "guide";
    private static final String DOWNLOAD_EXTRAS_KEY = "download_extras";

    /**
     * Set in bindGuide; getGuideId reads it, so bindGuide must run before the first access check.
     */
    private HomeGuide guide;
    private DownloadExtras downloadExtras;

    private TextView message;
    private View loginButton;
    private View progress;

    public static Intent createIntent(Context context, HomeGuide guide, DownloadExtras extras) {
        Intent intent = new Intent(context, GuideInviteActivity.class);
        intent.putExtra(GUIDE_KEY, guide);
        intent.putExtra(DOWNLOAD_EXTRAS_KEY, extras);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_invite);

        message = findViewById(R.id.inviteMessage);
        loginButton = findViewById(R.id.inviteLogin);
        progress = findViewById(R.id.inviteProgress);

        loginButton.setOnClickListener(view -> SignUpForkActivity.start(this));
        findViewById(R.id.close).setOnClickListener(view -> finish());

        // Runs in onCreate, which precedes onResume, so the guide is bound before checkAccess
        // first calls getGuideId.
        bindGuide();
    }

    protected void bindGuide() {
        guide = getIntent().getParcelableExtra(GUIDE_KEY);
        downloadExtras = getIntent().getParcelableExtra(DOWNLOAD_EXTRAS_KEY);

        DownloadDetailsHeaderView header = findViewById(R.id.downloadDetailsHeader);
        header.setVisibility(View.VISIBLE);
        header.bindObject(new GuideDownloadData(guide, downloadExtras));
    }

    protected int getGuideId() {
        return guide.getId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkAccess();
    }

    private void checkAccess() {
        // Without a signed-in user no request is made; only the login prompt is shown.
        if (GlobalsUtil.CURRENT_USER == null) {
            showState(R.string.INVITE_ONLY_LOGIN_MESSAGE, true);
            return;
        }

        progress.setVisibility(View.VISIBLE);
        // The login button is hidden while the request is in flight; showState restores or hides
        // it with the result.
        loginButton.setVisibility(View.GONE);
        // This activity is the callback, so the outcome arrives in onUserAccessResult or
        // onUserAccessError.
        GuideAccessManager.get().checkGuideAccess(getGuideId(), false, this);
    }

    private void showState(int messageRes, boolean showLogin) {
        // Every result path goes through here, which ends the progress state started in
        // checkAccess.
        progress.setVisibility(View.GONE);
        message.setText(messageRes);
        loginButton.setVisibility(showLogin ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the guide the user now has access to: its download screen, or the guide itself when it is
     * already on the device.
     */
    protected void onAccessGranted() {
        String launchUri = downloadExtras == null ? null : downloadExtras.getLaunchUri();
        // The launch uri is used only when the guide is already downloaded and the uri is
        // non-empty. For example, a downloaded guide with no launch uri still goes to the download
        // screen.
        if (GuideSet.get().getDownloadedWithId(getGuideId()) != null && !TextUtils.isEmpty(launchUri)) {
            UriLauncher.launch(launchUri, this);
        } else {
            startActivity(DownloadGuideActivity.Companion.makeIntent(this, guide, downloadExtras));
        }
        // Finishing removes the invite screen, so Back does not return to it.
        finish();
    }

    @Override
    public void onUserAccessResult(boolean hasAccess, boolean isCached) {
        // The result can arrive after the screen has started finishing; the UI is not touched
        // then.
        if (isFinishing()) return;

        if (hasAccess) {
            onAccessGranted();
        } else {
            showState(R.string.INVITE_ONLY_NO_ACCESS_MESSAGE, false);
        }
    }

    @Override
    public void onUserAccessError() {
        if (isFinishing()) return;

        showState(R.string.NO_DATA_CONNECTION, false);
    }
}
