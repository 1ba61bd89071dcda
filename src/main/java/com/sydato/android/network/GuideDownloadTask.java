/*
 * Downloads a guide's zipped bundle into bundle.zip under that guide's bundle directory, using the
 * hooks of DownloadTask. beforeDownload creates the directory, adds the space to the guide's space
 * relation and posts GuideSaveStarted. Size and progress callbacks are reposted as events keyed by
 * product identifier. afterDownload unpacks the zip, loads the Guide, refreshes its last open
 * date, records a successful analytics event and posts GuideSaveComplete. cleanUp posts
 * GuideSaveFailed, removes the guide from the space relations and records a failed analytics
 * event.
 */
package com.sydato.android.network;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.home.guide_download.DownloadExtras;
import com.sydato.android.util.LocationTracker;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.events.GuideSaveComplete;
import com.sydato.persistence.events.GuideSaveFailed;
import com.sydato.persistence.events.GuideSaveProgress;
import com.sydato.persistence.events.GuideSaveStarted;
import com.sydato.persistence.events.GuideSizeReceived;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideSummary;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.home.HomeGuideFactory;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;
import com.sydato.rest.ApiUtils;
import com.sydato.rest.Settings;
import com.sydato.rxdownloader.DownloadTask;
import com.sydato.util.Zip;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GuideDownloadTask extends DownloadTask {
    private HomeGuide guide;
    private Context context;
    private String spaceUid;
    private DownloadExtras extras;
    private GuideToSpaceRelationWrapper wrapper;

    @Nullable
    private LocationTracker tracker;

    public GuideDownloadTask(Context context, HomeGuide guide, DownloadExtras extras, String spaceUid, LocationTracker tracker) {
        // The superclass call must come first, so the URL and output file are built by static
        // helpers from the raw arguments before any field is set.
        super(createUrl(context, guide, spaceUid), createOutFile(context, guide));

        this.guide = guide;
        this.extras = extras;
        // Keeps the application context rather than the caller's context.
        this.context = context.getApplicationContext();
        this.spaceUid = spaceUid;
        this.tracker = tracker;
        this.wrapper = new GuideToSpaceRelationWrapper(context);
    }

    /**
     * Builds the GuideDownload analytics event, plus a PreviewGuideDownload event when the product
     * identifier contains "_preview", and sends both according to the success flag.
     */
    private void createDownloadEvent(boolean success) {
        boolean isPreview = guide.getProductIdentifier().contains("_preview");
        TrackerEvent trackerEvent = new TrackerEventBuilder()
                .setEvent("GuideDownload")
                .addProperty("guide_id", guide.getId())
                .addProperty("download_method", extras.getDownloadMethod())
                .addProperty("detail_view_presented", true)
                .addProperty("did_complete", success)
                .addProperty("gating_method", extras.getGatingMethod())
                .addProperty("invite_only", guide.isInviteOnly())
                .addProperty("login_required", guide.isLoginRequired())
                .build();

        // Each UTM parameter name is copied into the event with its value read from the UTM URI's
        // query string.
        if (extras.hasUtmInfo()) {
            for (String param : extras.getUtmParameters()) {
                trackerEvent.addProperty(param, extras.getUtmUri().getQueryParameter(param));
            }
        }

        LatLng myCoordinates = null;
        if (tracker!= null && tracker.getLastKnownLocation() != null) {
            myCoordinates = new LatLng(tracker.getLastKnownLocation().getLatitude(), tracker.getLastKnownLocation().getLongitude());
        }

        // The distance is added only when both a last known location and a venue are available.
        if (myCoordinates != null && guide.getVenue() != null) {
            LatLng guideCoordinates = new LatLng(guide.getVenue().getLatitude(), guide.getVenue().getLongitude());
            float[] results = new float[1];
            // Location.distanceBetween writes the distance in meters into results[0].
            Location.distanceBetween(myCoordinates.latitude, myCoordinates.longitude, guideCoordinates.latitude, guideCoordinates.longitude, results);

            trackerEvent.addProperty("distance_from_guide", results[0]);
        }

        TrackerEvent previewTrackerEvent = null;
        if (isPreview) {
            previewTrackerEvent = new TrackerEventBuilder()
                    .setEvent("PreviewGuideDownload")
                    .addProperty("download_method", extras.getDownloadMethod())
                    .addProperty("guide_id", guide.getId())
                    .addProperty("did_complete", true)
                    .build();
        }

        // organization_id is added only for positive owner ids. previewTrackerEvent is non-null
        // inside the isPreview check, because it is built under the same condition.
        if (guide.getOwnerId() > 0) {
            trackerEvent.addProperty("organization_id", guide.getOwnerId());
            if (isPreview) {
                previewTrackerEvent.addProperty("organization_id", guide.getOwnerId());
            }
        }
        if (!TextUtils.isEmpty(extras.getCategoryName())) {
            trackerEvent.addProperty("category_name", extras.getCategoryName());
        }
        if (!TextUtils.isEmpty(extras.getMethodType())) {
            trackerEvent.addProperty("method_type", extras.getMethodType());
        }

        // Successful downloads are passed to enqueueTrackingEvent keyed by product identifier, and
        // the preview event is keyed by the identifier plus "_preview". Failures are sent straight
        // through trackEvent.
        if (success) {
            AnalyticsTrackerUtil.enqueueTrackingEvent(guide.getProductIdentifier(), trackerEvent);
            if (isPreview) {
                AnalyticsTrackerUtil.enqueueTrackingEvent(guide.getProductIdentifier() + "_preview", previewTrackerEvent);
            }
        } else {
            AnalyticsTrackerUtil.trackEvent(trackerEvent);
            if (isPreview) {
                AnalyticsTrackerUtil.trackEvent(previewTrackerEvent);
            }
        }
    }

    private static File createOutFile(Context context, HomeGuide guide) {
        File file = new File(GuideBundle.getGuideBundleRootDirectory(guide.getProductIdentifier(), context), "bundle.zip");
        // An identifier that is null or not 40 characters long is only logged to CrashLogger with
        // an IOException. The file is still returned and the download goes ahead. The null check
        // comes before length(), so a null identifier cannot throw at that call.
        if (guide.getProductIdentifier() == "0" || guide.getProductIdentifier() == null || guide.getProductIdentifier().length() != 40) {
            CrashLogger.setString("DATABASE_EX", "Created guide directory for guide " + guide.getName() + "with invalid product identifier " + guide.getProductIdentifier() + " at " + file.getAbsolutePath());
            CrashLogger.logException(new IOException("Invalid Directory Name"));
        }
        return file;
    }

    private static String createUrl(Context context, HomeGuide guide, String spaceUid) {

        // Produces "<API host>/service/v5/guides/<product
        // identifier>/bundle/?space_uid=<spaceUid>".
        return String.format("%s/service/v5/guides/%s/bundle/?space_uid=%s", Settings.getAPIHost(context), guide.getProductIdentifier(), spaceUid);
    }

    @Override
    public Map<String, String> getHeaders() {
        // The secure headers are added last, so they win over a plain header with the same key.
        Map<String, String> headers = new HashMap<>();
        headers.putAll(ApiUtils.getHeaders());
        headers.putAll(ApiUtils.getSecureHeaders());
        return headers;
    }

    @Override
    public void onSizeReceived(long size) {
        new GuideSizeReceived(guide.getProductIdentifier(), size).post();
    }

    @Override
    public void onProgressChanged(long currentSize, long totalSize, long speed) {
        // Both sizes are cast to int, so values above Integer.MAX_VALUE (about 2 GB) wrap around.
        new GuideSaveProgress(guide.getProductIdentifier(), (int) currentSize, (int) totalSize).post();
    }

    private void unzip() throws IOException {
        Zip.unzip(getOutFile().getAbsolutePath());
        // The zip is removed once its contents are extracted next to it.
        getOutFile().delete();
    }

    @Override
    public void afterDownload() throws IOException {
        super.afterDownload();
        // Extraction comes before the bundle is loaded through GuideBundleFactory.
        unzip();

        GuideBundle bundle = GuideBundleFactory.get(this.guide.getProductIdentifier(), context);
        GuideSummary guideSummary = new GuideSummary(this.guide.getProductIdentifier(), this.context, EventAlertAlarm.class);
        // This local Guide shadows the HomeGuide field; the field is reached through this.guide.
        Guide guide = new Guide(bundle, guideSummary, BaseGuidebookApplication.INSTANCE, EventAlertAlarm.class);
        GuideUtil.refreshGuideLastOpenDate(this.context, guide);
        createDownloadEvent(true);
        new GuideSaveComplete(guide).post();
    }

    @Override
    public void beforeDownload() throws IOException {
        super.beforeDownload();

        // Creates the folder that holds the output file before the download writes into it.
        GuideBundle.getGuideBundleRootDirectory(guide.getProductIdentifier(), context).mkdirs();
        // Fetches or creates the guide's space relation, adds this space, and saves the relation
        // back.
        final GuideToSpaceRelation relation = wrapper.getOrCreateRelation(guide.getProductIdentifier());
        relation.addSpace(spaceUid);
        wrapper.update(relation);

        new GuideSaveStarted(HomeGuideFactory.toGuideDetails(guide)).post();
    }

    @Override
    public void cleanUp() {
        super.cleanUp();

        new GuideSaveFailed(guide.getProductIdentifier(), guide.getId()).post();
        // On failure the guide's whole relation entry is removed, not just the space added in
        // beforeDownload.
        wrapper.removeGuide(guide.getProductIdentifier());

        createDownloadEvent(false);
    }
}
