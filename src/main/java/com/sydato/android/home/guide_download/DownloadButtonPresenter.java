/*
 * Drives the download button for one bound guide. A tap either launches a guide that is already
 * present, cancels a running download or starts one, and progress, errors and labels are reported
 * back to the DownloadButton. A guide counts as present only when both the guide and its preferred
 * space are stored locally; a download fetches whichever of the two is missing. The live
 * Subscription is the only download state, and bindObject must run before any tap because most
 * methods read the bound data and guide.
 */
package com.sydato.android.home.guide_download;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.network.GuideDownloadTask;
import com.sydato.android.registration.LoginForPreviewActivity;
import com.sydato.android.spaces.SpaceDownloadGroup;
import com.sydato.android.util.LocationTracker;
import com.sydato.bindableadapter.Bindable;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.GuideSessionManager;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.guide.GuideVenue;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;
import com.sydato.persistence.spaces.SpaceResolver;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rxdownloader.DownloadProgress;
import com.sydato.rxdownloader.RxDownloader;
import com.sydato.util.SharedPreferencesUtil;
import com.sydato.util.router.UriLauncher;

import org.reactivestreams.Subscription;

public class DownloadButtonPresenter implements Bindable<GuideDownloadData> {

    /**
     * Non-null while a download runs: set in downloadOnSubscribe and cleared on completion, error
     * or cancel; isDownloading reads it.
     */
    private Subscription downloadSubscription;
    private DownloadButton view;
    private ObservableActivity activity;
    private GuideVenue venue;
    private GuideDownloadData downloadData;
    private HomeGuide guide;
    private LocationTracker locationTracker;
    private SpaceResolver spaceResolver = new SpaceResolver(SpacesManager.get());
    private final String PREVIEW_DISPLAY_COUNT = "preview_display_count";
    private final String PREVIEW_DISPLAY = "preview_display";

    public DownloadButtonPresenter(DownloadButton view) {
        this.view = view;
        // The hosting context must be a DownloadGuideActivity; any other context makes this cast
        // throw.
        this.activity = (DownloadGuideActivity) view.getContext();
        locationTracker = new LocationTracker(activity);
    }

    private boolean alreadyExists(GuideDownloadData downloadData) {
        return spaceAlreadyExists(downloadData) && guideAlreadyExists(downloadData);
    }

    /**
     * Cancels the stream, then drops the reference so isDownloading turns false, and resets the
     * bar and the label to the bound bundle size.
     */
    private void cancelDownload() {
        if (downloadSubscription != null) {
            downloadSubscription.cancel();
            downloadSubscription = null;
        }

        view.onCancel();
        view.setDownloadText(getBundleSize());
    }

    private void createGuideToSpaceRelation() {
        GuideToSpaceRelationWrapper wrapper = new GuideToSpaceRelationWrapper(view.getContext());
        GuideToSpaceRelation relation = wrapper.getOrCreateRelation(guide.getProductIdentifier());

        relation.addSpace(getPreferredSpaceUid(downloadData));
        wrapper.update(relation);
    }


    private void downloadOnComplete() {
        downloadSubscription = null;
        onDownloadFinished();
    }

    private void downloadOnError(Throwable throwable) {
        onDownloadError();
    }

    /**
     * The bar starts indeterminate in onDownloadStarted; the first progress event switches it to
     * determinate before the value is shown.
     */
    private void downloadOnNext(DownloadProgress downloadProgress) {
        if (view.getProgressBar().isIndeterminate()) {
            view.getProgressBar().setIndeterminate(false);
        }

        view.setProgress(downloadProgress.getProgress());
    }

    /**
     * Stores the subscription first, so isDownloading is true once the download starts. It then
     * requests unbounded demand so that every progress event arrives without further requests.
     */
    private void downloadOnSubscribe(Subscription subscription) {
        downloadSubscription = subscription;
        onDownloadStarted(guide.getProductIdentifier());
        subscription.request(Long.MAX_VALUE);
    }

    /**
     * Returns 0 when no guide is bound, which makes the button show its plain label.
     */
    private int getBundleSize() {
        if(guide != null) {
            return guide.getBundleSize();
        } else {
            return 0;
        }
    }

    private String getLaunchString(String spaceUid, long guideId) {
        if(!TextUtils.isEmpty(downloadData.getLaunchUri())) {
            return downloadData.getLaunchUri();
        } else {
            return "gb://space/" + spaceUid + "/guide/" + guideId;
        }
    }

    /**
     * With a null or empty preferred space the resolver chooses on its own; otherwise the
     * preference is passed to it. The uid is resolved again on every call, not cached.
     */
    private String getPreferredSpaceUid(GuideDownloadData downloadData) {
        String preferredSpaceId = downloadData.getDownloadExtras().getPreferredSpace();

        if(preferredSpaceId == null || preferredSpaceId.isEmpty()) {
            return spaceResolver.resolveOptimalSpace(downloadData.getGuide()).getUid();
        } else {
            return spaceResolver.resolveOptimalSpace(downloadData.getGuide(), preferredSpaceId).getUid();
        }
    }

    private int getPreviewDisplayCount() {
        return SharedPreferencesUtil.getIntPreference(view.getContext(), PREVIEW_DISPLAY, PREVIEW_DISPLAY_COUNT);
    }

    /**
     * Needs both membership in the guide set and a downloaded entry for the same id.
     */
    private boolean guideAlreadyExists(GuideDownloadData downloadData) {
        int guideId = downloadData.getGuide().getId();
        return GuideSet.get().contains(guideId) && GuideSet.get().getDownloadedWithId(guideId) != null;
    }

    private boolean guideExistsInSpace(GuideDownloadData downloadData) {
        GuideToSpaceRelation relation = new GuideToSpaceRelationWrapper(view.getContext()).getRelation(guide.getProductIdentifier());
        return relation != null && relation.hasSpace(getPreferredSpaceUid(downloadData));
    }

    /**
     * Queues a guide task only when the guide is missing and a space group only when the space is
     * missing, both aimed at the preferred space. When nothing is missing, no stream is built: the
     * relation is recorded and the guide launches directly.
     */
    private void initiateDownload() {
        boolean isNewGuide = !guideAlreadyExists(downloadData);
        boolean isNewSpace = !spaceAlreadyExists(downloadData);

        RxDownloader.Builder builder = RxDownloader.getInstance().download();

        if(isNewGuide) {
            builder.addTask(new GuideDownloadTask(view.getContext(), downloadData.getGuide(), downloadData.getDownloadExtras(), getPreferredSpaceUid(downloadData), locationTracker));
        }

        if(isNewSpace) {
            builder.addGroup(new SpaceDownloadGroup(getPreferredSpaceUid(downloadData)));
        }

        if(!isNewGuide && !isNewSpace) {
            createGuideToSpaceRelation();
            onDownloadFinished();
        } else {
            builder.build()
                    .subscribe((downloadProgress -> downloadOnNext(downloadProgress)),
                       (throwable) -> downloadOnError(throwable),
                       () -> downloadOnComplete(),
                       (subscription) -> downloadOnSubscribe(subscription)
                    );
        }
    }

    /**
     * Preview guides are recognised by the substring preview in their product identifier.
     */
    private boolean isPreviewGuide() {
        return guide.getProductIdentifier().contains("preview");
    }

    /**
     * Makes the preferred space current and links the guide to it if needed. It then either routes
     * through the login preview screen or opens the launch URI with a slide-up animation; both
     * paths finish the activity.
     */
    private void launchGuide() {
        if(!SpacesManager.get().getCurrentSpace().getUid().equals(getPreferredSpaceUid(downloadData))) {
            SpacesManager.get().setCurrentSpace(getPreferredSpaceUid(downloadData));
        }

        if(!guideExistsInSpace(downloadData)) {
            createGuideToSpaceRelation();
        }

        if(shouldDisplayLoginPreviewScreen()){
            LoginForPreviewActivity.start(activity,
                    downloadData.getGuide().getId(),
                    getLaunchString(getPreferredSpaceUid(downloadData), downloadData.getGuide().getId()));
            activity.finish();
        } else {
            Intent intent = UriLauncher.getIntent(getLaunchString(getPreferredSpaceUid(downloadData), downloadData.getGuide().getId()), view.getContext());
            Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(view.getContext(), R.anim.slide_in_from_bottom, R.anim.hold).toBundle();
            ContextCompat.startActivity(activity, intent, bundle);
            activity.finish();
        }
    }

    private void onDownloadError() {
        downloadSubscription = null;
        view.onError();
        view.setDownloadText(getBundleSize());
    }

    /**
     * Skips launching when the activity is already finishing, e.g. when the user left during the
     * download.
     */
    private void onDownloadFinished() {
        if (!activity.isFinishing()) {
            launchGuide();
        }
    }

    private void onDownloadStarted(String productIdentifier) {
        view.getProgressBar().setIndeterminate(true);
        GuideSessionManager.getInstance(null).startSession(productIdentifier);
    }

    /**
     * The count is read before this call increments it, so it counts earlier launches of preview
     * guides. For a preview guide with no user: count 0 shows the screen, 1 does not, 2 shows it,
     * 3 and later do not. The counter still increments when a user is signed in, but the screen is
     * then never shown.
     */
    private boolean shouldDisplayLoginPreviewScreen(){
        boolean shouldDisplay = false;
        int displayCount = getPreviewDisplayCount();

        if(isPreviewGuide()){
            storeDownloadPreviewGuideCount();
        }

        if(!isPreviewGuide() || GlobalsUtil.CURRENT_USER != null){
            // If there is a current user, no reason to show the personalization screen
            // If it is not a preview guide, we will not display the personalization screen
            shouldDisplay = false;
        } else if(displayCount == 0 || displayCount == 2) {
            // First & third time displaying login preview guide screen
            shouldDisplay = true;
        } else if(shouldAlwaysDisplayLoginPreviewScreen()) {
            // Override that ignores the display count
            shouldDisplay = true;
        }

        return shouldDisplay;
    }

    private boolean spaceAlreadyExists(GuideDownloadData downloadData) {
        return SpacesManager.get().spaceExists(getPreferredSpaceUid(downloadData));
    }

    private boolean shouldAlwaysDisplayLoginPreviewScreen() {
        return false;
    }

    private void storeDownloadPreviewGuideCount(){
        SharedPreferencesUtil.setPreference(view.getContext(), PREVIEW_DISPLAY, PREVIEW_DISPLAY_COUNT, getPreviewDisplayCount() + 1, SharedPreferencesUtil.PREF_TYPE.INT);
    }

    /**
     * Existence is checked first, so a present guide always launches; otherwise a tap toggles
     * between cancelling a running download and starting a new one.
     */
    public void handleDownloadAction() {
        if(alreadyExists(downloadData)) {
            launchGuide();
        } else if(isDownloading()) {
            cancelDownload();
        } else {
            initiateDownload();
        }
    }

    public boolean isDownloading() {
        return downloadSubscription != null;
    }

    public void setVenue(GuideVenue venue) {
        this.venue = venue;
    }

    /**
     * Stores the data and its guide for the other methods, then labels the button as view for a
     * present guide or as download with its bundle size.
     */
    @Override
    public void bindObject(GuideDownloadData downloadData) {
        this.downloadData = downloadData;
        this.guide = downloadData.getGuide();

        if (alreadyExists(downloadData)) {
            view.setDownloadedText();
        } else {
            view.setDownloadText(getBundleSize());
        }
    }
}
