/*
 * Base list item view that shows one HomeGuide (title, icon, a date-or-location subtitle, download
 * progress, a checkmark, and a pill that subclasses draw) and routes taps to the right screen.
 * bindObject loads the current space's GuideSet, swaps in the downloading version of the guide
 * when one exists, and fills the child views looked up in onFinishInflate, so inflation must
 * finish before the first bind. While attached, the view listens on the default EventBus for
 * download progress, size, completion, deletion, access and user changes, and refreshes itself.
 * Completion re-binds the view with the downloaded guide. presentDetailsView chooses between
 * dialogs, the invite screen, a space switch, a download, or opening the guide.
 */
package com.sydato.android.home.feed.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.SwitchSpaceActivity;
import com.sydato.android.attendance.activity.GuideInviteActivity;
import com.sydato.android.attendance.event.GuideAccessUpdatedEvent;
import com.sydato.android.identity.util.LoginRequiredDialogBuilder;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.home.guide_download.DownloadExtras;
import com.sydato.android.home.guide_download.DownloadGuideActivity;
import com.sydato.android.home.util.RemoveGuideDialogBuilder;
import com.sydato.android.home.view.AppUpdateRequiredDialogBuilder;
import com.sydato.android.home.view.GuideIconView;
import com.sydato.android.util.GuideVersionUtil;
import com.sydato.bindableadapter.Bindable;
import com.sydato.models.Subspace;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.events.GuideDeleted;
import com.sydato.persistence.events.GuideSaveComplete;
import com.sydato.persistence.events.GuideSaveProgress;
import com.sydato.persistence.events.GuideSizeReceived;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.GuideDownloading;
import com.sydato.persistence.home.Address;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.home.HomeGuideDownloading;
import com.sydato.persistence.home.HomeGuideFactory;
import com.sydato.persistence.home.Venue;
import com.sydato.persistence.spaces.SpaceResolver;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.CheckmarkView;
import com.sydato.ui.component.ProgressBarCompat;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.DateUtil;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;
import com.sydato.util.router.UriLauncher;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public abstract class GuideView extends FrameLayout implements Bindable<HomeGuide> {

    /**
     * Joda style "M-" prints a medium-length date with no time part. This static formatter is
     * shared by every instance and subclass.
     */
    protected static DateTimeFormatter dateTimeFormatter = DateTimeFormat.forStyle("M-");

    private TextView title;
    protected TextView subtitle;
    private ImageView subtitleIcon;
    private ProgressBarCompat downloadProgress;
    private CheckmarkView checkmarkView;
    /**
     * The guide actually shown. It may be the HomeGuideDownloading replacement rather than the
     * object passed to bindObject.
     */
    protected HomeGuide guide;
    private GuideIconView guideIcon;

    /**
     * True while the bound guide is a HomeGuideDownloading. It gates every download event handler
     * and blocks the remove dialog on long click.
     */
    protected boolean listenForDownloadStatus;

    protected SpacesManager spacesManager = SpacesManager.get();
    protected SpaceResolver spaceResolver = new SpaceResolver(spacesManager);

    protected String downloadMethod;
    protected String category;
    protected String methodType;

    /**
     * GuideSet of the space that was current at the last bind. It stays null until bindObject
     * runs, so long click and taps need a prior bind.
     */
    protected GuideSet guideSet;

    public GuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Opens the download screen for the bound guide. It passes the stored download method,
     * category and method type plus a fixed "public" gating method, and uses a scale-up transition
     * that grows from this view's bounds (0,0 to width,height).
     */
    private void startDownloadGuideActivity() {
        DownloadExtras extras = new DownloadExtras.Builder()
                .downloadMethod(downloadMethod)
                .categoryName(category)
                .methodType(methodType)
                .gatingMethod("public")
                .build();
        Intent intent = DownloadGuideActivity.Companion.makeIntent(getContext(), guide, extras);
        Bundle options = ActivityOptionsCompat.makeScaleUpAnimation(GuideView.this,
                0, 0,
                getWidth(), getHeight()).toBundle();

        ContextCompat.startActivity(getContext(), intent, options);
    }

    /**
     * Formats "City, State". Callers check guideHasLocation first, because a null venue or address
     * would throw here.
     */
    protected String getLocationString(HomeGuide homeGuide) {
        Address address = homeGuide.getVenue().getAddress();
        return String.format("%s, %s", address.getCity(), address.getState());
    }

    /**
     * Date wins over location: a non-evergreen guide with a start date shows the formatted date
     * even when it also has a city and state. With neither, this returns an empty string, which
     * setSubtitleText hides.
     */
    protected String getSubtext(HomeGuide homeGuide) {
        if (guideHasDate(homeGuide)) {
            DateTime dateTime = DateUtil.builderTimeStringToDateTime(homeGuide.getStartDate());
            return dateTimeFormatter.print(dateTime);
        } else if (guideHasLocation(homeGuide)) {
            return getLocationString(homeGuide);
        } else {
            return "";
        }
    }

    /**
     * Uses the same priority as getSubtext, so the icon always matches the text shown. A null
     * result hides the icon in setSubtitleIcon.
     */
    protected Drawable getSubtitleIcon(HomeGuide guide) {
        if (guideHasDate(guide)) {
            return DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_calendar_12);
        } else if (guideHasLocation(guide)) {
            return DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_pin_filled_12);
        }

        return null;
    }

    protected boolean guideHasDate(HomeGuide guide) {
        // Evergreen guides never show a date, even when a start date is set.
        return !guide.isEvergreen() && !TextUtils.isEmpty(guide.getStartDate());
    }

    protected boolean guideHasLocation(HomeGuide guide) {
        Venue venue = guide.getVenue();
        // A null venue or address means no location. Otherwise both city and state must be
        // non-empty, and either one missing also means no location line.
        if (venue == null || venue.getAddress() == null) {
            return false;
        }

        Address address = guide.getVenue().getAddress();
        return !TextUtils.isEmpty(address.getCity()) &&
                !TextUtils.isEmpty(address.getState());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration delivers at once the latest sticky event of each subscribed type, so a view
        // attached mid-download picks up the current progress.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops removed views from reacting to later events.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN) public void onEvent(GuideAccessUpdatedEvent event) {
        // Sticky delivery on attach can arrive before any bind, when there is no guide to refresh.
        if (guide == null) return;

        updatePill();
        updateCheckmark();
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        guideIcon = (GuideIconView) findViewById(com.sydato.apps.kafka.android.R.id.guideImage);
        subtitleIcon = (ImageView) findViewById(R.id.subtitleIcon);
        title = (TextView) findViewById(R.id.title);
        subtitle = (TextView) findViewById(R.id.subtitle);
        downloadProgress = (ProgressBarCompat) findViewById(R.id.downloadProgress);
        checkmarkView = (CheckmarkView) findViewById(R.id.checkmarkView);
    }

    public boolean onLongClick() {
        // Long press offers removal only for guides in the set that are not mid-download.
        // Returning false leaves the press unconsumed.
        boolean downloaded = guideSet.contains(guide.getId());
        if (!downloaded || listenForDownloadStatus) {
            return false;
        }

        RemoveGuideDialogBuilder.showDialog(getContext(),
                spacesManager.getCurrentSpace().getUid(),
                guide);
        return true;
    }

    /**
     * A guide not yet in the set goes through the first matching gate, in order: app too old,
     * invite-only without access, login needed with no user, wrong gated space, otherwise
     * download. A guide with a downloaded entry opens. A guide in the set without a downloaded
     * entry gets no action.
     */
    protected void presentDetailsView() {
        String productHostName = getContext().getString(R.string.app_scheme);
        if (!guideSet.contains(guide.getId())) {
            if (GuideVersionUtil.needsAppUpgrade(getContext(), guide)) {
                new AppUpdateRequiredDialogBuilder(getContext()).show();
            } else if (guide.isInviteOnly() && !GuideAccessManager.get().currentUserHasAccess(guide.getId())) {
                DownloadExtras extras = new DownloadExtras.Builder()
                        .downloadMethod(downloadMethod)
                        .categoryName(category)
                        .methodType(methodType)
                        .gatingMethod("public")
                        .build();
                Intent intent = GuideInviteActivity.createIntent(getContext(), guide, extras);
                Bundle options = ActivityOptionsCompat.makeScaleUpAnimation(GuideView.this,
                        0, 0,
                        getWidth(), getHeight()).toBundle();

                ContextCompat.startActivity(getContext(), intent, options);
            } else if (guide.isLoginRequired() && GlobalsUtil.CURRENT_USER == null) {
                    new LoginRequiredDialogBuilder(getContext()).show();
            } else if (spacesManager.getCurrentSpace().isGatedSsoSpace() &&
                    !spaceResolver.resolveOptimalSpace(guide).getUid().equals(spacesManager.getCurrentSpace().getUid())) {
                // if we attempt to download a gated guide while in a gated space, force the user
                // back into the default space first

                final ObservableActivity activity = (ObservableActivity) getContext();
                // Precondition: the context must be an ObservableActivity, or the cast above
                // throws. The switch result arrives through the observer registered below, not
                // here.
                ActivityCompat.startActivityForResult(activity,
                        SwitchSpaceActivity.makeIntent(getContext(), spacesManager.getDefaultSpaceUid()),
                        SwitchSpaceActivity.SWITCH_SPACE_REQUEST_CODE, null);

                // The observer removes itself on any result that carries the switch-space request
                // code, including a cancel, so it acts once per attempt. It starts the download
                // only on RESULT_OK.
                activity.activityObservable.register(new ActivityDelegate.Observer() {
                    @Override
                    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                        boolean isSwitchSpaceResultOK = resultCode == Activity.RESULT_OK
                                && requestCode == SwitchSpaceActivity.SWITCH_SPACE_REQUEST_CODE;
                        if (requestCode == SwitchSpaceActivity.SWITCH_SPACE_REQUEST_CODE) {
                            activity.activityObservable.unregister(this);
                        }
                        if (isSwitchSpaceResultOK) {
                            startDownloadGuideActivity();
                        }

                        return super.onActivityResult(requestCode, resultCode, data);
                    }
                });

            } else {
                startDownloadGuideActivity();
            }
        } else if (guideSet.getDownloadedWithId(guide.getId()) != null) {
            // Resolve the guide's space so we launch into the correct space
            Intent intent = UriLauncher.getIntent(
                    productHostName + "://space/" + spaceResolver.resolveOptimalSpace(guide).getUid() + "/guide/" + guide.getId(),
                    getContext());
            Bundle options = ActivityOptionsCompat.makeScaleUpAnimation(GuideView.this,
                    0, 0,
                    getWidth(), getHeight()).toBundle();

            ContextCompat.startActivity(getContext(), intent, options);
        }
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDownloadMethod(String downloadMethod) {
        this.downloadMethod = downloadMethod;
    }

    public void setMethodType(String methodType) {
        this.methodType = methodType;
    }

    /**
     * A null drawable hides the icon view entirely instead of leaving an empty slot.
     */
    protected void setSubtitleIcon(@Nullable Drawable drawable) {
        if (drawable != null) {
            subtitleIcon.setImageDrawable(drawable);
            subtitleIcon.setVisibility(VISIBLE);
        } else {
            subtitleIcon.setVisibility(GONE);
        }
    }

    /**
     * Null or empty text sets the subtitle to GONE, so it takes no space.
     */
    protected void setSubtitleText(String text) {
        subtitle.setText(text);

        if (text != null && !text.isEmpty()) {
            subtitle.setVisibility(VISIBLE);
        } else {
            subtitle.setVisibility(GONE);
        }
    }

    /**
     * Shows the checkmark only for guides with a downloaded entry in the set. Entries that are
     * still downloading do not count.
     */
    protected boolean shouldShowCheckmark() {
        return guideSet.getDownloadedWithId(guide.getId()) != null;
    }

    /**
     * The pill condition is true for preview guides and for invite-only guides that the user
     * cannot open.
     */
    protected boolean shouldShowPill() {
        return  (guide.isInviteOnly() && !GuideAccessManager.get().currentUserHasAccess(guide.getId())) ||
                guide.isPreview();
    }

    protected void updateCheckmark() {
        checkmarkView.setCheckmarkVisible(shouldShowCheckmark());
    }

    @Override
    public void bindObject(HomeGuide object) {
        // The set is looked up again on each bind, so a space change takes effect on the next
        // bind.
        guideSet = GuideSet.forSpace(spacesManager.getCurrentSpace().getUid());

        // If the guide is downloading, use its downloading version
        if (guideSet.get(object.getProductIdentifier()) instanceof GuideDownloading) {
            this.guide = HomeGuideFactory.utilGuideToHomeGuide(guideSet.get(object.getProductIdentifier()));
        } else {
            this.guide = object;
        }

        // Fall back to the current space when the guide lists no spaces
        if (object.getSpaces() == null || object.getSpaces().isEmpty()) {
            List<Subspace> spaceList = new ArrayList<>();
            spaceList.add(spacesManager.getCurrentSpace().toSubspace());
            object.setSpaces(spaceList);
        }

        // Progress stays indeterminate until the first matching GuideSaveProgress event supplies
        // real numbers.
        listenForDownloadStatus = guide instanceof HomeGuideDownloading;

        downloadProgress.setVisibility(listenForDownloadStatus ? VISIBLE : GONE);
        downloadProgress.setIndeterminate(listenForDownloadStatus);

        title.setText(object.getName());
        // A raw icon is drawn without a frame. Otherwise the standard icon is drawn with a frame.
        if (object.getIconRaw() != null && !object.getIconRaw().isEmpty()) {
            guideIcon.setImageHasFrame(false);
            guideIcon.setImageSet(object.getIconRaw());
        } else {
            guideIcon.setImageHasFrame(true);
            guideIcon.setImageSet(object.getIcon());
        }

        // Subtitle text and icon are computed from the passed object, not from the downloading
        // replacement.
        setSubtitleText(getSubtext(object));
        setSubtitleIcon(getSubtitleIcon(object));


        updatePill();
        updateCheckmark();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GuideSaveProgress progress) {
        // Sticky events reach every registered view, so events for other product identifiers are
        // ignored.
        if (!listenForDownloadStatus || !guide.getProductIdentifier().equals(progress.productIdentifier)) return;

        HomeGuideDownloading downloading = (HomeGuideDownloading) guide;

        downloading.setSize(progress.size);
        downloading.setDownloaded(progress.downloaded);

        if (downloadProgress.isIndeterminate()) {
            downloadProgress.setIndeterminate(false);
        }

        // Multiplies the downloaded value by 100 and truncates it, e.g. 0.426 becomes 42.
        downloadProgress.setProgress((int) (downloading.getDownloaded() * 100.0F));

        updateCheckmark();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GuideSizeReceived received) {
        if (!listenForDownloadStatus || !guide.getProductIdentifier().equals(received.productIdentifier)) return;

        HomeGuideDownloading downloading = (HomeGuideDownloading) guide;
        downloading.setSize(received.size);

        updateCheckmark();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GuideSaveComplete guideSaveComplete) {
        if (!listenForDownloadStatus || !guide.getProductIdentifier().equals(guideSaveComplete.productIdentifier)) return;

        // Clearing the flag first turns later progress events for this guide into no-ops until the
        // re-bind recomputes it from the new guide's type.
        listenForDownloadStatus = false;

        // Hides and resets the bar before the re-bind, which reads the downloaded entry from the
        // set.
        downloadProgress.setVisibility(GONE);
        downloadProgress.setProgress(0);

        // Now that our guide is done downloading, re-bind our view to reflect the change from
        // HomeGuideDownloading to HomeGuide.
        bindObject(HomeGuideFactory.utilGuideToHomeGuide(guideSet.getDownloadedWithId(guide.getId())));

        updateCheckmark();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GuideDeleted guideDeleted) {
        // Any guide deletion triggers a refresh, and shouldShowCheckmark rechecks this guide's own
        // entry.
        updateCheckmark();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentUserUpdatedEvent event) {
        // A change of current user can change invite access, so the pill is recomputed as well as
        // the checkmark.
        updatePill();
        updateCheckmark();
    }

    /**
     * Subclasses show or hide their pill here. It is called after each bind and on access or user
     * changes.
     */
    protected abstract void updatePill();
}
