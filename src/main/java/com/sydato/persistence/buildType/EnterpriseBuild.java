/*
 * Starts an enterprise build on its configured space, or on the agreement splash while the
 * agreement still needs accepting. It also reports every guide already in the guide set as a
 * bundled download whenever Util1.doOnce returns true for the BUNDLED_GUIDE_DOWNLOAD key.
 * initializeBuild does nothing, so launchApp depends only on state kept elsewhere.
 */
package com.sydato.persistence.buildType;

import android.content.Context;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.common.R;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.Util1;
import com.sydato.util.router.UriLauncher;

public class EnterpriseBuild extends Build {

    protected EnterpriseBuild(Context context) {
        super(context);
    }

    @Override
    public void launchApp() {
        if (Build.shouldShowAgreementSplash(getContext())) {
            UriLauncher.launch("gb://agreement-splash", getContext());
        } else {
            startMainActivity(getContext());
        }
        // Tracking runs after navigation has been started and does not depend on which screen was
        // chosen.
        if (Util1.doOnce("BUNDLED_GUIDE_DOWNLOAD", getContext())) {
            trackBundledGuideDownload();
        }
    }

    public static void startMainActivity(Context context) {
        String appLinkSpace = String.format("gb://space/%s", context.getString(R.string.space_uid));
        UriLauncher.launch(appLinkSpace, context);
    }

    /**
     * Sends one GuideDownload event per guide, attributed to that guide's owner id; a missing or
     * empty guide set sends nothing.
     */
    private void trackBundledGuideDownload() {
        GuideSet guideSet = GuideSet.get();
        if (guideSet != null && guideSet.size() > 0) {
            for (Guide guide : guideSet) {
                AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                                .setEvent("GuideDownload")
                                .addProperty("guide_id", guide.getGuideId())
                                .addProperty("download_method", "bundled")
                                .addProperty("download_duration", "bundled")
                                .addProperty("gating_method", "bundled")
                                .addProperty("detail_view_presented", false)
                                .addProperty("did_complete", true)
                                .addProperty("invite_only", guide.getInviteOnly())
                                .addProperty("login_required", guide.getLoginRequired())
                                .build(),
                        guide.getOwnerId()
                );
            }
        }
    }

    @Override
    public void initializeBuild() {

    }
}
