/*
 * Lets the user pick or take a photo and passes its URI, with the album id, to CreatePostActivity.
 * uploadPhoto first checks login and can offer a login screen; a one-shot observer then calls
 * uploadPhoto again once login succeeds. When no login is needed, uploadPhoto puts a temp-file URI
 * in outFile and opens a chooser that combines the gallery picker with every camera app. The host
 * activity or fragment must pass its onActivityResult to the matching handleActivityResult, which
 * checks the request code, handles permission-denied results, finds the image URI in the intent or
 * outFile and starts the post screen. outFile is instance state, so the same PhotoUploader that
 * opened the chooser must receive the result.
 */
package com.sydato.android.feature.photos.upload;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.R;
import com.sydato.android.app.activity.ChooserActivity;
import com.sydato.android.feed.CreatePostActivity;
import com.sydato.android.registration.LoginActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.PermissionsUtil;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoUploader {

    /**
     * Request code used to open the chooser; both handleActivityResult overloads return false for
     * any other code so the caller can route that result elsewhere.
     */
    public static final int PHOTO_UPLOAD_REQUEST_CODE = 12;
    /**
     * Extra keys for the bundle sent to CreatePostActivity; only the fragment path sets
     * BUNDLE_IS_PHOTO_UPLOAD.
     */
    public static final String BUNDLE_IS_PHOTO_UPLOAD = "photo_upload";
    public static final String BUNDLE_KEY_CAPTION_TEXT = "photo_caption_text";
    public static final String BUNDLE_KEY_ALBUM_ID = "album_id";
    public static final String BUNDLE_KEY_IMAGE_URI = "image_uri";

    // We don't get the file uri back from launching the camera, so we remember
    // it here.
    private Uri outFile;

    /**
     * Album id that both result paths put into the post screen's extras under BUNDLE_KEY_ALBUM_ID.
     */
    private long albumId;

    public PhotoUploader(long albumId) {
        this.albumId = albumId;
    }

    /**
     * Registers a one-shot observer for the login screen's result, request code 13. On RESULT_OK
     * it reopens the flow through the fragment overload when a fragment was given, otherwise
     * through the activity overload. It unregisters after the first result it sees, whatever that
     * result's code.
     */
    private void attachObserver(final Fragment fragment, final ObservableActivity context) {
        if (context != null) {
            ActivityDelegate.Observer observer = new ActivityDelegate.Observer() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK && requestCode == 13) {
                        if (fragment != null) {
                            // Passing true repeats the login check, so a user who is still logged
                            // out sees the dialog again instead of the chooser.
                            uploadPhoto(fragment, true);
                        } else {
                            uploadPhoto(context, true);
                        }
                    }

                    context.activityObservable.unregister(this);
                    return super.onActivityResult(requestCode, resultCode, data);
                }
            };
            context.activityObservable.register(observer);
        }
    }

    /**
     * Acts on a result intent that carries "permission_denied", showing the camera prompt for code
     * 10 or the storage prompt for code 30. True means the result was consumed and callers skip
     * the photo step. Any other code, or missing extras, returns false.
     */
    private boolean checkForPermissionDenied(Activity activity, Intent intent) {
        if (activity != null && intent != null && intent.getExtras() != null) {
            if (intent.getBooleanExtra("permission_denied", false)) {
                int permissionRequestCode = intent.getExtras().getInt("permission_reqeust_code", -1);
                if (permissionRequestCode == 10) {
                    PermissionsUtil.showCameraRequest(activity);
                    return true;
                } else if (permissionRequestCode == 30) {
                    PermissionsUtil.showReadExternalStoragePermission(activity);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds one explicit ACTION_IMAGE_CAPTURE intent for each activity that handles capture, each
     * aimed at outFile; the list is empty when no camera app resolves.
     */
    private static List<Intent> getCameraIntents(Context context, Uri outFile) {
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = context.getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION); // lets the camera app write the photo
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outFile);
            // Setting the URI as ClipData as well makes the grant flags above cover it for the
            // camera app.
            intent.setClipData(ClipData.newUri(context.getContentResolver(), outFile.toString(), outFile));
            cameraIntents.add(intent);
        }
        return cameraIntents;
    }

    /**
     * The gallery picker is the chooser's main target and the camera intents go in as
     * EXTRA_INITIAL_INTENTS, so both kinds appear in one list.
     */
    private static Intent getChooserIntent(Context context, Uri outFile) {
        List<Intent> intents = getCameraIntents(context, outFile);
        Intent libraryIntent = getGalleryIntent();

        final Intent chooserIntent = ChooserActivity.createChooser(context, libraryIntent, "");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                intents.toArray(new Parcelable[0]));
        return chooserIntent;
    }

    private static Intent getGalleryIntent() {
        final Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        return intent;
    }

    /**
     * A camera result yields the remembered outFile, and any other result yields the URI returned
     * in data. E.g. null data counts as a camera result and gives outFile, while a gallery pick
     * gives its own URI. Returns null when neither exists, and callers then start nothing.
     */
    private String getImageUri(@Nullable  Intent data) {
        if (isCameraResult(data)) {
            if (outFile != null) {
                return outFile.toString();
            }
        }
        if (data != null && data.getData() != null) {
            return data.getData().toString();
        }
        return null;
    }

    /**
     * Creates an empty temp file (prefix gb_, suffix .tmp) for the camera to write into and
     * exposes it through FileProvider. The authority must match a provider the app declares, or
     * getUriForFile throws. An IOException is rethrown unchecked, so it reaches the code that
     * called uploadPhoto.
     */
    private static Uri getOutFileUri(Context context) {
        try {
            File image = File.createTempFile(
                    "gb_",
                    ".tmp",
                    getFileDir(context)
            );
            return FileProvider.getUriForFile(context, "com.sydato.apps.kafka.android.provider", image);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses the external cache when it exists; getExternalCacheDir returns null when external
     * storage is unavailable, and then the internal cache is used.
     */
    private static File getFileDir(Context context) {
        File fileDir = context.getExternalCacheDir();
        if (fileDir == null) {
            fileDir = context.getCacheDir();
        }
        return  fileDir;
    }

    private boolean handlePhotoReceivedForActivity(int requestCode, int resultCode, Intent data, Activity activity) {
        // This runs before the request-code check, so every cancelled result dequeues the pending
        // PhotoUpload tracking event.
        if (resultCode == Activity.RESULT_CANCELED) {
            AnalyticsTrackerUtil.dequeueTrackingEvent("PhotoUpload");
        }

        if (PHOTO_UPLOAD_REQUEST_CODE != requestCode) {
            return false;
        }

        // A permission-denied result is consumed first, and the image is used only on RESULT_OK.
        if (!checkForPermissionDenied(activity, data) && resultCode == Activity.RESULT_OK) {
            String uriString = getImageUri(data);

            if (!TextUtils.isEmpty(uriString) && activity != null) {
                // The result intent's extras are forwarded, so whatever the picker returned
                // travels on to the post screen.
                Bundle extras = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
                startPhotoPostActivity(activity, extras, uriString);
            }
        }
        // Returns true for every result with the upload request code, even when nothing started,
        // so the caller stops dispatching it.
        return true;
    }

    private boolean handlePhotoReceived(int requestCode, int resultCode, Intent data, Fragment fragment) {
        if (resultCode == Activity.RESULT_CANCELED) {
            AnalyticsTrackerUtil.dequeueTrackingEvent("PhotoUpload");
        }

        if (PHOTO_UPLOAD_REQUEST_CODE != requestCode) {
            return false;
        }

        // getActivity() may be null once the fragment is detached; checkForPermissionDenied then
        // returns false.
        if (!checkForPermissionDenied(fragment.getActivity(), data) && resultCode == Activity.RESULT_OK) {
            uploadPhoto(data, fragment);
        }
        return true;
    }

    /**
     * A result with no data URI counts as a camera result, because the camera writes to
     * EXTRA_OUTPUT and returns no URI. A result with a data URI counts only if that URI's string
     * equals the capture action name.
     */
    private static boolean isCameraResult(@Nullable Intent data) {
        if (data != null && data.getData() != null) {
            return data.getData().toString().equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }

        return true;
    }

    /**
     * Fragment path: starts the post screen in the current task and sets BUNDLE_IS_PHOTO_UPLOAD.
     * The extras bundle is changed in place.
     */
    private void startCreatePhotoPostActivity(String photoFileUri, Bundle extras, Activity context) {
        Intent createPostIntent = CreatePostActivity.createGuideContentTypeIntent(context);

        if (extras == null) {
            extras = new Bundle();
        }
        extras.putBoolean(BUNDLE_IS_PHOTO_UPLOAD, true);
        extras.putString(BUNDLE_KEY_IMAGE_URI, photoFileUri);
        extras.putLong(BUNDLE_KEY_ALBUM_ID, albumId);
        createPostIntent.putExtras(extras);

        context.startActivity(createPostIntent);
    }

    /**
     * Activity path: finishes the calling activity, then starts the post screen from the
     * application context, which is why FLAG_ACTIVITY_NEW_TASK is added.
     */
    private void startPhotoPostActivity(@NonNull final Activity activity, @Nullable Bundle extras, String fileUri) {
        final Context applicationContext = activity.getApplicationContext();
        final Intent intent = CreatePostActivity.createGuideContentTypeIntent(applicationContext);

        if (extras == null) {
            extras = new Bundle();
        }

        extras.putString(BUNDLE_KEY_IMAGE_URI, fileUri);
        extras.putLong(BUNDLE_KEY_ALBUM_ID, albumId);
        intent.putExtras(extras);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.finish();
        applicationContext.startActivity(intent);
    }

    /**
     * Entry point for handling results of the photo chooser started from an activity.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        return handlePhotoReceivedForActivity(requestCode, resultCode, data, activity);
    }

    /**
     * Prompts the user to log in if needed, otherwise opens the photo chooser.
     */
    public boolean uploadPhoto(Activity context, boolean promptLogin) {
        // The login gate is skipped when promptLogin is false, for gated SSO clients, or for a
        // logged-in user. Otherwise a dialog appears and false is returned without opening the
        // chooser.
        if (promptLogin && !AccountUtil.isGatedSSOClient() && !BaseSessionState.getInstance().isUserLoggedIn()) {
            new AlertDialog.Builder(context)
                    .setMessage(context.getResources().getString(R.string.LOGIN_TO_ADD_PHOTO))
                    .setPositiveButton(R.string.LOG_IN, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only an ObservableActivity can reopen the chooser after login; any
                            // other activity just shows the login screen.
                            if (context instanceof ObservableActivity) {
                                attachObserver(null, (ObservableActivity) context);
                            }
                            LoginActivity.startForResult(context, 13);
                        }
                    })
                    .setNegativeButton(R.string.CANCEL, null)
                    .show();
            return false;
        }
        // outFile must be set before the chooser starts, because getImageUri reads it when the
        // result comes back; each call replaces the previous URI.
        outFile = getOutFileUri(context);

        // The result arrives in this activity's onActivityResult, which must pass it to
        // handleActivityResult.
        context.startActivityForResult(getChooserIntent(context, outFile), PHOTO_UPLOAD_REQUEST_CODE);

        return true;
    }

    /**
     * Entry point for handling results of the photo chooser started from a fragment.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data, Fragment fragment) {
        return handlePhotoReceived(requestCode, resultCode, data, fragment);
    }

    /**
     * Prompts the user to log in if needed, otherwise opens the photo chooser.
     */
    public boolean uploadPhoto(Fragment fragment, boolean promptLogin) {
        // The fragment must be attached, since the dialog and the temp file both use the activity
        // from getActivity().
        Context context = fragment.getActivity();
        if (promptLogin && !AccountUtil.isGatedSSOClient() && !BaseSessionState.getInstance().isUserLoggedIn()) {
            new AlertDialog.Builder(context)
                    .setMessage(context.getResources().getString(R.string.LOGIN_TO_ADD_PHOTO))
                    .setPositiveButton(R.string.LOG_IN, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (context instanceof ObservableActivity) {
                                attachObserver(fragment, (ObservableActivity) context);
                            }
                            LoginActivity.startForResult(fragment.getActivity(), 13);
                        }
                    })
                    .setNegativeButton(R.string.CANCEL, null)
                    .show();
            return false;
        }

        outFile = getOutFileUri(context);

        // Launching from the fragment sends the result to the fragment's onActivityResult, which
        // should pass it to the fragment overload of handleActivityResult.
        fragment.startActivityForResult(getChooserIntent(context, outFile), PHOTO_UPLOAD_REQUEST_CODE);

        return true;
    }

    /**
     * Does nothing when no image URI is found or when the fragment no longer has an activity.
     */
    private void uploadPhoto(Intent data, Fragment fragment) {
        String uriString = getImageUri(data);
        if (!TextUtils.isEmpty(uriString) && fragment != null && fragment.getActivity() != null) {
            Bundle extras = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
            startCreatePhotoPostActivity(uriString, extras, fragment.getActivity());
        }
    }

}
