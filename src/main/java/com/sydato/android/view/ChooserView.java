/*
 * Decides how an intent reaches one of several resolved activities for the hosting
 * ChooserActivity. With no matches it finishes the activity, with one it launches it directly, and
 * with more it shows a ChooserDialogFragment whose listener callbacks come back here. A chosen
 * position becomes an explicit intent stored in launchIntent, which is started only after camera
 * or storage permission checks pass; otherwise a permission prompt is shown instead. Choosing or
 * cancelling also sends or drops queued analytics events.
 */
package com.sydato.android.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.PatternMatcher;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.app.activity.ChooserActivity;
import com.sydato.android.app.fragment.ChooserDialogFragment;
import com.sydato.android.model.DisplayResolveInfo;
import com.sydato.android.util.PermissionsUtil;
import com.sydato.android.view.adapter.ChooserAdapter;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ChooserView implements ChooserDialogFragment.ChooserDialogListener {
    private Intent targetIntent;
    /**
     * Holds the intent picked by the latest onIntentSelected call. startFromLaunchIntent reads it,
     * so it stays set after a permission prompt for a later launch.
     */
    private Intent launchIntent;
    private ChooserActivity activity;
    private Context context;
    private List<DisplayResolveInfo> intentActivities;

    public ChooserView(Context context, Intent intent, List<DisplayResolveInfo> activities) {
        this.context = context;
        this.targetIntent = intent;
        // The context must be the ChooserActivity itself; any other context fails this cast at
        // construction.
        this.activity = (ChooserActivity) context;
        this.intentActivities = activities;
    }

    public void initView() {
        launchChooserIntent();
    }

    private void launchChooserIntent() {
        // With one match the dialog is skipped and the launch goes straight through the permission
        // checks. With no matches the activity finishes without launching anything.
        if (intentActivities.size() == 1) {
            startApplicationFromIntent(0);
        } else if (intentActivities.size() > 1) {
            showChooser();
        } else { // size == 0
            activity.finish();
        }
    }

    @Override
    public void onCancelLaunch() {
        activity.finish();
        cancelTracking();
    }

    @Override
    public void onLaunchIntent(int position) {
        startApplicationFromIntent(position);
        trackChooserChoice(position);
    }

    /**
     * Copies the entry's own intent when it has one, otherwise the shared target intent, so the
     * flags and component set here never change either original. FORWARD_RESULT passes any result
     * back to this activity's caller, and the explicit component pins the launch to the chosen
     * package and class.
     */
    private Intent getIntentForPosition(int position) {
        DisplayResolveInfo dri = intentActivities.get(position);
        Intent intent = new Intent(dri.getOriginalIntent() != null ? dri.getOriginalIntent()
                : targetIntent);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT |
                Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        ActivityInfo ai = dri.getResolveInfo().activityInfo;
        intent.setComponent(new ComponentName(ai.applicationInfo.packageName,
                ai.name));
        return intent;
    }

    /**
     * Builds a filter from the intent's action and categories plus CATEGORY_DEFAULT, adds data
     * parts according to how the resolver matched, then records the intent as launchIntent.
     */
    private void onIntentSelected(ResolveInfo resolveInfo, Intent intent) {
        IntentFilter filter = new IntentFilter();
        if (intent.getAction() != null) {
            filter.addAction(intent.getAction());
        }
        Set<String> categories = intent.getCategories();
        if (categories != null) {
            for (String cat : categories) {
                filter.addCategory(cat);
            }
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The match category bits tell whether the resolver matched on MIME type. Only in that
        // case is the resolved type added, and a malformed type sets the filter to null, which
        // skips the data section below.
        int cat = resolveInfo.match & IntentFilter.MATCH_CATEGORY_MASK;
        Uri data = intent.getData();
        if (cat == IntentFilter.MATCH_CATEGORY_TYPE) {
            String mimeType = intent.resolveType(context);
            if (mimeType != null) {
                try {
                    filter.addDataType(mimeType);
                } catch (IntentFilter.MalformedMimeTypeException e) {
                    Log.w("ResolverActivity", e);
                    filter = null;
                }
            }
        }
        if (data != null && data.getScheme() != null
                && (filter != null)
                && (cat != IntentFilter.MATCH_CATEGORY_TYPE ||
                (!"file".equals(data.getScheme()) &&
                        !"content".equals(data.getScheme())))) {
            filter.addDataScheme(data.getScheme());

            // Only the first authority in the matched filter that accepts the URI is copied. A
            // negative port means there is none, so null is passed.
            Iterator<IntentFilter.AuthorityEntry> aIt = resolveInfo.filter.authoritiesIterator();
            if (aIt != null) {
                while (aIt.hasNext()) {
                    IntentFilter.AuthorityEntry a = aIt.next();
                    if (a.match(data) >= 0) {
                        int port = a.getPort();
                        filter.addDataAuthority(a.getHost(),
                                port >= 0 ? Integer.toString(port) : null);
                        break;
                    }
                }
            }

            // Likewise, only the first matching path pattern is copied, keeping its pattern type.
            // A URI with no path skips the loop.
            Iterator<PatternMatcher> pIt = resolveInfo.filter.pathsIterator();
            if (pIt != null) {
                String path = data.getPath();
                while (path != null && pIt.hasNext()) {
                    PatternMatcher p = pIt.next();
                    if (p.match(path)) {
                        filter.addDataPath(p.getPath(), p.getType());
                        break;
                    }
                }
            }
        }

        launchIntent = intent;
    }

    /**
     * Camera is checked before storage. When the needed permission is missing, the prompt is shown
     * and nothing launches, which leaves launchIntent set for a later startFromLaunchIntent call.
     */
    private void startApplicationFromIntent(int position) {
        onIntentSelected(intentActivities.get(position).getResolveInfo(), getIntentForPosition(position));
        if (PermissionsUtil.isUseCameraRequest(launchIntent)) {
            if (PermissionsUtil.hasCameraPermission(context)) {
                startFromLaunchIntent();
            } else {
                PermissionsUtil.showCameraRequest(activity, R.string.CAMERA_PERMISSION_MESSAGE, true);
            }
        } else if (PermissionsUtil.isReadStorageRequest(launchIntent)) {
            if (PermissionsUtil.hasReadStoragePermission(context)) {
                startFromLaunchIntent();
            } else {
                PermissionsUtil.showReadExternalStoragePermission(activity, R.string.STORAGE_PERMISSION_MESSAGE, true);
            }
        } else {
            startFromLaunchIntent();
        }
    }

    /**
     * Finishes the activity whether or not launchIntent was ever set.
     */
    public void startFromLaunchIntent() {
        if (launchIntent != null) activity.startActivity(launchIntent);
        activity.finish();
    }

    private void showChooser() {
        ChooserAdapter adapter = new ChooserAdapter(activity, R.layout.resolve_list_item, intentActivities);
        // The target intent's EXTRA_TITLE becomes the dialog title and may be null.
        String title = targetIntent.getStringExtra(Intent.EXTRA_TITLE);
        ChooserDialogFragment dialog = ChooserDialogFragment.create(title, adapter);
        dialog.setListener(this);
        dialog.show(activity.getSupportFragmentManager(), "Chooser");
    }

    /**
     * Rebuilds the unflagged intent for the position so tracking reads the action and type the
     * chosen entry actually carries.
     */
    private void trackChooserChoice(int position) {
        DisplayResolveInfo dri = intentActivities.get(position);
        Intent intent = new Intent(dri.getOriginalIntent() != null ? dri.getOriginalIntent()
                : targetIntent);
        trackPhotoUploadMode(intent);
        trackShare(intent, dri.getDisplayLabel().toString());
    }

    private void trackPhotoUploadMode(Intent launchIntent) {
        String mode = "";
        String action = launchIntent.getAction();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
            mode = "camera";
        } else if (Intent.ACTION_GET_CONTENT.equals(action) && "image/*".equals(launchIntent.getType())) {
            mode = "album";
        }

        if (!TextUtils.isEmpty(mode)) {
            AnalyticsTrackerUtil.enqueueTrackingEvent(
                    new TrackerEventBuilder()
                            .setEvent("PhotoUpload")
                            .addProperty("mode", mode)
                            .build());
        }
    }

    /**
     * A plain-text ACTION_SEND completes the queued SocialShare event by adding the chosen app's
     * label as platform. When no event is queued, nothing is tracked.
     */
    private void trackShare(Intent launchIntent, String platform) {
        if (Intent.ACTION_SEND.equals(launchIntent.getAction()) && "text/plain".equals(launchIntent.getType())) {
            TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent("SocialShare");
            if (event != null) {
                AnalyticsTrackerUtil.trackEvent(event.addProperty("platform", platform));
            }
        }
    }

    /**
     * Dequeues the pending SocialShare event without tracking it, so a cancelled chooser drops it.
     */
    private void cancelTracking() {
        AnalyticsTrackerUtil.dequeueTrackingEvent("SocialShare");
    }
}
