package com.sydato.android.privacy;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.attendance.util.RegisterUserManager;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.Settings;

/**
 * The privacy consent a guide asks its attendee for when they first open it signed in; it counts as asked
 * once the page is left.
 */
public class GuideSetupActivity extends AuthenticatedWebViewActivity {

    private static final String KEY_GUIDE_ID = "guideId";

    /**
     * The path resource is formatted with guide, attendee and account id, in that order.
     */
    public static void start(Context context, long guideId, long attendeeId, long accountId) {
        String url = Settings.getAPIHost(context)
                + context.getString(R.string.path_guide_setup, guideId, attendeeId, accountId);
        context.startActivity(makeIntent(context, GuideSetupActivity.class, url, context.getString(R.string.PRIVACY))
                .putExtra(KEY_GUIDE_ID, guideId));
    }

    /**
     * Consent counts as asked however finish() is reached: toolbar navigation or leaving the page.
     */
    @Override
    public void finish() {
        // A missing extra gives -1. When no downloaded guide matches, nothing is recorded.
        Guide guide = GuideSet.get().getDownloadedWithId((int) getIntent().getLongExtra(KEY_GUIDE_ID, -1));
        if (guide != null) {
            RegisterUserManager.get().onConsentDialogDismissed(guide);
        }
        super.finish();
    }
}
