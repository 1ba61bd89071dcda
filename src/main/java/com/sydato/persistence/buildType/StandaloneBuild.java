/*
 * Runs an app built around one bundled guide, named by the standalone_product_identifier and
 * standalone_guide_id resources. initializeBuild should run before launchApp. It opens the stored
 * guide bundle or, when none is valid, creates one from the assets, links it to the configured
 * space, posts a save event and reports a bundled download. launchApp then shows an error toast
 * when the bundle is invalid or the guide is not in the guide set. Otherwise it opens, in order of
 * precedence, the password splash, the agreement splash or the guide's home screen.
 */
package com.sydato.persistence.buildType;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.common.R;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.InvalidGuideBundle;
import com.sydato.persistence.events.GuideSaveComplete;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideSummary;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;
import com.sydato.util.router.UriLauncher;

import org.apache.commons.io.FileUtils;

public class StandaloneBuild extends Build {

    /**
     * Both values are read once from resources in the constructor; guideId feeds analytics, while
     * productIdentifier drives bundle and guide lookups.
     */
    private final int guideId;
    private final String productIdentifier;
    /**
     * Null until initializeBuild runs; while it is null the instanceof check in launchApp is
     * false, so launch goes straight to the guide lookup.
     */
    private GuideBundle guideBundle;

    public StandaloneBuild(Context context) {
        super(context);
        productIdentifier = context.getString(R.string.standalone_product_identifier);
        guideId = context.getResources().getInteger(R.integer.standalone_guide_id);
    }

    /**
     * Applies only to standalone builds with a hashed password configured, and only until the
     * password_cleared flag in the splash preferences is set.
     */
    public static boolean isPasswordSplashEnabled(Context context) {
        if (!isStandalone(context) || !hasPassword(context)) {
            return false;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("splash", Context.MODE_PRIVATE);
        return !sharedPreferences.getBoolean("password_cleared", false);
    }

    @Override
    public void launchApp() {
        if (guideBundle instanceof InvalidGuideBundle) {
            showErrorMessage();
        } else {
            Guide guide = GuideSet.get().get(productIdentifier);

            // A bundle without a matching guide cannot be opened, so its root directory is removed
            // before the error shows.
            if (guide == null) {
                FileUtils.deleteQuietly(GuideBundle.getGuideBundleRootDirectory(productIdentifier, getContext()));
                showErrorMessage();
            } else {
                // A true return means the password splash took over, so neither the agreement
                // splash nor the guide opens on this launch.
                if (!startPasswordSplash()) {
                    if (Build.shouldShowAgreementSplash(getContext())) {
                        UriLauncher.launch("gb://agreement-splash", getContext());
                    } else {
                        startGuideHomeActivity(getContext(), guide);
                    }
                }
            }
        }
    }

    /**
     * Returns whether it launched the splash, which lets launchApp skip the other destinations.
     */
    private boolean startPasswordSplash() {
        if (isPasswordSplashEnabled(getContext())) {
            UriLauncher.launch("gb://password-splash/", getContext());
            return true;
        }
        return false;
    }

    private void showErrorMessage() {
        Toast.makeText(getContext(), R.string.STANDALONE_LAUNCH_FAILED, Toast.LENGTH_LONG).show();
    }

    /**
     * Only downloaded guides qualify; an unknown id throws instead of launching nothing.
     */
    public static void startGuideHomeActivity(Context context, int guideId) {
        Guide guide = GuideSet.get().getDownloadedWithId(guideId);
        if (guide == null) {
            throw new RuntimeException("Invalid guide ID passed into startGuideHomeActivity!");
        }

        startGuideHomeActivity(context, guide);
    }

    public static void startGuideHomeActivity(Context context, Guide guide) {
        String appLinkGuide = "gb://guide/" + guide.getGuideId();
        UriLauncher.launch(appLinkGuide, context);
    }

    @Override
    public void initializeBuild() {
        guideBundle = getExistingOrCreateFromAssetsWrapper(productIdentifier, getContext());
    }

    public GuideBundle getGuideBundle() {
        return guideBundle;
    }

    /**
     * A bundle the factory already knows is returned untouched, with no event or tracking.
     * Otherwise the assets are unpacked into a new bundle and a Guide is built from it with the
     * guide set's reminder receiver class. The guide is then tied to the default space, a
     * GuideSaveComplete event carries it to listeners, and the download is tracked.
     */
    private GuideBundle getExistingOrCreateFromAssetsWrapper(String productIdentifier, Context context) {
        GuideBundle guideBundle = GuideBundleFactory.get(productIdentifier, context);

        if (guideBundle instanceof InvalidGuideBundle) {
            guideBundle = GuideBundleFactory.createFromAssets(productIdentifier, context);

            Class<? extends android.content.BroadcastReceiver> eventReminderReceivingClass = GuideSet.get().getEventReminderReceiver();
            GuideSummary guideSummary = new GuideSummary(productIdentifier, context, eventReminderReceivingClass);
            Guide guide = new Guide(guideBundle, guideSummary, (Application) context.getApplicationContext(), eventReminderReceivingClass);
            createGuideToDefaultSpaceRelation(productIdentifier, context);
            new GuideSaveComplete(guide).post();
            trackBundledGuideDownload();
        }
        return guideBundle;
    }

    /**
     * Gets or creates the relation for this product and adds the space_uid space to it; the update
     * call writes the changed relation back.
     */
    private void createGuideToDefaultSpaceRelation(String productIdentifier, Context context) {
        GuideToSpaceRelationWrapper guideToSpaceRelationWrapper = new GuideToSpaceRelationWrapper(context);
        GuideToSpaceRelation guideToSpaceRelation = guideToSpaceRelationWrapper.getOrCreateRelation(productIdentifier);
        guideToSpaceRelation.addSpace(context.getString(R.string.space_uid));
        guideToSpaceRelationWrapper.update(guideToSpaceRelation);
    }

    /**
     * Sends a single event for the configured guideId, using the overload without an owner id. If
     * no downloaded guide has that id yet, invite_only and login_required are reported as false.
     */
    private void trackBundledGuideDownload() {
        Guide guide = GuideSet.get().getDownloadedWithId(guideId);

        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("GuideDownload")
                .addProperty("guide_id", guideId)
                .addProperty("download_method", "bundled")
                .addProperty("download_duration", "bundled")
                .addProperty("gating_method", "bundled")
                .addProperty("detail_view_presented", false)
                .addProperty("did_complete", true)
                .addProperty("invite_only", guide != null && guide.getInviteOnly())
                .addProperty("login_required", guide != null && guide.getLoginRequired())
                .build());
    }
}
