/*
 * Acts as a pass-through screen opened from a notification. It reads a legacy notification, a
 * current notification or a raw gb URL from the intent extras. A gated SSO user who is not logged
 * in is sent to login first, and the content is launched only after a successful result. The
 * target is then opened through GbUrlLauncher when it recognises the URL, otherwise through
 * UriLauncher, and the activity finishes.
 */
package com.sydato.android.util.push;

import android.content.Intent;
import android.os.Bundle;

import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.push.model.PushNotification;
import com.sydato.android.util.push.model.PushNotificationLegacy;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.router.UriLauncher;

/**
 * Activity that helps with routing and completing push messages
 */
public class PushMessageHelperActivity extends ObservableActivity {


    public static final String KEY_PUSH_NOTIFICATION_LEGACY = "push_notification_legacy";
    public static final String KEY_PUSH_NOTIFICATION = "push_notification";
    public static final String KEY_GBURL = "gburl";
    private static final int LOGIN_REQUEST_CODE = 11;

    private PushNotificationLegacy pushNotificationLegacy;
    private PushNotification pushNotification;
    private String gbUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle intentBundle = getIntent().getExtras();
            // The legacy notification takes precedence over the current one. The raw URL is read
            // independently but is used only when neither notification is present.
            if (intentBundle.containsKey(KEY_PUSH_NOTIFICATION_LEGACY)) {
                pushNotificationLegacy = getIntent().getExtras().getParcelable(KEY_PUSH_NOTIFICATION_LEGACY);

            } else if (intentBundle.containsKey(KEY_PUSH_NOTIFICATION)) {
                pushNotification = getIntent().getExtras().getParcelable(KEY_PUSH_NOTIFICATION);
            }

            if (intentBundle.containsKey(KEY_GBURL)) {
                gbUrl = intentBundle.getString(KEY_GBURL);
            }
        }

        // When login is required, launching waits for onActivityResult.
        if (isSSOUserAndNotLoggedIn()) {
            SSOLoginSplashActivity.startForResultCurrentSpace(this, LOGIN_REQUEST_CODE);
        } else {
            launchNotificationContent();
        }

    }

    private boolean isSSOUserAndNotLoggedIn() {
        return AccountUtil.isGatedSSOClient() && !BaseSessionState.getInstance().isUserLoggedIn();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful login resumes the launch. Any other result leaves the activity open
        // with nothing launched.
        if (resultCode == RESULT_OK && requestCode == LOGIN_REQUEST_CODE) {
            launchNotificationContent();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void launchNotificationContent() {
        if (pushNotificationLegacy != null) {
            launchNotificationContent(pushNotificationLegacy.getGbUrl(), pushNotificationLegacy.getGuideId());

        } else if (pushNotification != null) {
            String gbUrl = null;
            // -1 stands for an unknown guide id.
            int guideId = -1;
            if (pushNotification.getData() != null) {
                gbUrl = pushNotification.getData().getGbUrl();
                guideId = pushNotification.getData().getGuideId();
                if (guideId == -1) {
                    // As a fallback, the guide id is taken from the URL, but only if that guide is
                    // downloaded.
                    Guide guide = GuideSet.get().getDownloadedWithId(GuideUtil.getGuideIdFromGbUrl(gbUrl));
                    if (guide != null) {
                        guideId = guide.getGuideId();
                    }
                }
            }
            launchNotificationContent(gbUrl, guideId);

        } else if (gbUrl != null && !gbUrl.isEmpty()) {
            launchNotificationContent(gbUrl, -1);
        }
    }

    private void launchNotificationContent(String gbUrl, int guideId) {
        try {
            if (GbUrlLauncher.matchingLauncherExists(gbUrl)) {
                GbUrlLauncher.launch(getApplicationContext(), gbUrl);
                finish();
            } else {
                // setFlags replaces any flags already on the returned intent with
                // FLAG_ACTIVITY_NEW_TASK.
                Intent intent = UriLauncher.getIntent(gbUrl, this);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                addGuideIdIfMissing(intent, guideId);

                startActivity(intent);

                // Should kill activity after opening the gburl
                finish();
            }

        } catch (UriLauncher.LauncherNotFoundException e) {
            CrashLogger.logException(e);
            // A URL that no launcher can route is reported, and then the whole process is
            // terminated.
            System.exit(0);
        }
    }

    private void addGuideIdIfMissing(Intent intent, int guideId) {
        // The id is filled in only when the intent has no "guideId" extra or holds -1, and the
        // value written may itself be -1.
        if (intent.getIntExtra("guideId", -1) == -1) {
            intent.putExtra("guideId", guideId);
        }
    }
}
