/*
 * Turns a parsed guide link into the intent to start. It chooses between a password splash, the
 * guide itself, an invite screen and a details fetch. validateInternal parses the uri once and
 * stores it in the uri field, then checks the standalone and guide-id rules and finally calls the
 * subclass hook validateUri. parseLaunchObject returns that stored result, so the string is not
 * parsed a second time. getBaseIntent picks the route from build flags, from whether the guide is
 * downloaded and from the current user's access, and subclasses supply only the intent used when
 * the guide may be opened.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.R;
import com.sydato.android.app.activity.PasswordSplashActivity;
import com.sydato.android.attendance.activity.AppInviteActivity;
import com.sydato.android.attendance.activity.GuideInviteActivity;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.home.guide_download.DownloadExtras;
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.buildType.StandaloneBuild;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.home.HomeGuideFactory;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.util.StringUtil;
import com.sydato.util.router.UriLauncher;

public abstract class GuideUriLauncher extends InternalUriLauncher<GuideUri> {

    private final GuideUriParser parser;

    /**
     * Consulted only for invite-only guides that are not previews.
     */
    private final GuideAccessManager accessManager = GuideAccessManager.get();

    /**
     * Set by validateInternal and null until then; while it is null, parseLaunchObject parses the
     * string again.
     */
    private GuideUri uri;

    protected GuideUriLauncher(Context context, String uri) {
        super(uri);
        parser = new GuideUriParser(context);
    }

    /**
     * validateInternal calls this after validateStandalone, which lets uris without an id through,
     * so such uris still fail here in standalone builds.
     */
    private static void assertValidGuideId(GuideUri uri) {
        if (!uri.hasGuideId()) {
            throw new UriLauncher.ValidationException("No valid guide id found.");
        }
    }

    private Intent getAppInviteIntent(Context context) {
        return AppInviteActivity.createIntent(context);
    }

    /**
     * If access is denied, a standalone build leads to the app-wide invite screen and any other
     * build to the invite flow for this guide.
     */
    private Intent getBaseIntentGuideExistsAccessDenied(GuideUri uri,
                                                        Context context) {
        if (Build.isStandalone(context)) {
            return getAppInviteIntent(context);
        } else {
            return getGuideInviteIntent(uri, context);
        }
    }

    /**
     * Both routes carry the same download extras: link download, public gating, the preferred
     * space and the original uri. When the uri names the current space, the guide is taken from
     * that space's downloaded set and shown directly on the invite screen. An empty or different
     * space uid goes through the details fetch screen instead.
     */
    private Intent getGuideInviteIntent(GuideUri uri, Context context) {

        DownloadExtras downloadExtras = new DownloadExtras.Builder()
                .downloadMethod("link")
                .gatingMethod("public")
                .preferredSpace(uri.spaceUid)
                .launchUri(uri.guideUri)
                .build();

        if (!StringUtil.isEmpty(uri.spaceUid) && uri.spaceUid.equals(SpacesManager.get().getCurrentSpace().getUid())) {
            Guide downloadedGuide = GuideSet.forSpace(uri.spaceUid).getDownloadedWithId(uri.guideId);

            return GuideInviteActivity.createIntent(context,
                    HomeGuideFactory.utilGuideToHomeGuide(downloadedGuide), downloadExtras);
        } else {
            return FetchGuideDetailsActivity.Companion.makeIntent(
                    context,
                    uri.guideId,
                    downloadExtras
            );
        }
    }

    /**
     * Wraps parser failures as ValidationException, so validateInternal reports a single exception
     * type.
     */
    private GuideUri parseUri(String uri) {
        try {
            return parser.parse(uri);
        } catch (GBUriParser.ParseException e) {
            throw new UriLauncher.ValidationException(e);
        }
    }

    /**
     * Lets through uris that have no guide id or whose id equals the standalone_guide_id resource.
     * For example, with a resource of 42, an id of 42 passes and an id of 7 is rejected.
     */
    private static void validateStandalone(GuideUri uri, Context context) {
        if (uri.hasGuideId() && uri.guideId != context.getResources().getInteger(R.integer.standalone_guide_id)) {
            throw new UriLauncher.ValidationException("Standalone cannot launch uri to different guide.");
        }
    }

    /**
     * Uses the default guide set when there is no space uid, otherwise that space's set;
     * isGuideDownloaded treats a null result as not downloaded.
     */
    protected Guide getGuide(GuideUri uri) {
        final int guideId = uri.guideId;
        final String spaceUid = uri.spaceUid;

        if (spaceUid == null) {
            return GuideSet.get().getDownloadedWithId(guideId);
        } else {
            return GuideSet.forSpace(spaceUid).getDownloadedWithId(guideId);
        }
    }

    /**
     * Repeats getGuide's lookup; getBaseIntent calls getGuide only after this returns true, so the
     * guide it reads is not null.
     */
    protected boolean isGuideDownloaded(GuideUri uri) {
        final int guideId = uri.guideId;
        final String spaceUid = uri.spaceUid;

        Guide guide = spaceUid == null
                ? GuideSet.get().getDownloadedWithId(guideId)
                : GuideSet.forSpace(spaceUid).getDownloadedWithId(guideId);

        return guide != null;
    }

    /**
     * The order matters: base checks, then parsing, then the standalone id check before the
     * generic id check, and the subclass hook last. This way validateUri always receives a parsed
     * uri that has a guide id.
     */
    @Override
    public void validateInternal(String uri, Context context) {
        super.validateInternal(uri, context);
        this.uri = parseUri(uri);

        if (Build.isStandalone(context)) {
            validateStandalone(this.uri, context);
        }

        assertValidGuideId(this.uri);

        validateUri(this.uri);
    }

    @Override
    protected final Intent getBaseIntent(GuideUri objectToLaunch, Context context) {
        final int guideId = objectToLaunch.guideId;
        final String spaceUid = objectToLaunch.spaceUid;

        // The password splash takes precedence even for downloaded guides, and it receives the
        // original uri string.
        if (StandaloneBuild.isPasswordSplashEnabled(context)) {
            return PasswordSplashActivity.makeIntent(context, guideId, getUriString());
        } else if (isGuideDownloaded(objectToLaunch)) {
            Guide guide = getGuide(objectToLaunch);
            // Open guides and previews skip the access check; only invite-only guides that are not
            // previews consult the access manager.
            if (!guide.getInviteOnly() || guide.getIsPreview()) {
                return getBaseIntentGuideExists(objectToLaunch, context);
            }

            if (accessManager.currentUserHasAccess(guideId)) {
                return getBaseIntentGuideExists(objectToLaunch, context);
            } else {
                return getBaseIntentGuideExistsAccessDenied(objectToLaunch, context);
            }
        } else {
            // A guide that is not downloaded in the target set is fetched first, again carrying
            // the original uri.
            return FetchGuideDetailsActivity.Companion.makeIntent(context, guideId, spaceUid, getUriString());
        }
    }

    @Override
    protected GuideUri parseLaunchObject(String uri, Context context) {
        // Without a prior validateInternal on this instance, a parse failure surfaces as
        // GBUriParser.ParseException rather than ValidationException.
        return this.uri == null ? parser.parse(uri) : this.uri;
    }

    /**
     * May return null; InternalUriLauncher.getLaunchIntent passes a null intent through unchanged.
     */
    protected abstract Intent getBaseIntentGuideExists(GuideUri uri, Context context);

    /**
     * Runs last in validateInternal; throw ValidationException to reject the uri.
     */
    protected abstract void validateUri(GuideUri uri);
}
