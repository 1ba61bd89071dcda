/*
 * Checks Android runtime permissions for camera, location and storage, and decides per request
 * whether to explain first or go straight to the system permission prompt. Each public show method
 * starts from whether the permission is missing. If it is and the caller has not asked before,
 * displayRequestPermissionRationale consults ActivityCompat. When a rationale is due it shows a
 * snackbar with a Settings action or a rationale dialog, and the system prompt is skipped for that
 * call. Requests are tagged with the public request-code constants, and requestedPermissionGranted
 * reads the outcome.
 */
package com.sydato.android.util;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.ui.component.SnackbarThemeUtil;

public class PermissionsUtil {

    /**
     * Request codes passed to ActivityCompat.requestPermissions. Both location permissions share
     * REQUEST_CODE_LOCATION, and the combined camera-and-storage request uses REQUEST_CODE_CAMERA.
     */
    public static final int REQUEST_CODE_CAMERA = 10;
    public static final int REQUEST_CODE_LOCATION = 20;
    public static final int READ_CODE_EXTERNAL_STORAGE = 30;
    public static final int WRITE_CODE_EXTERNAL_STORAGE = 40;

    /**
     * Gives a rationale snackbar a Settings action that opens this app's system settings page, and
     * adds a horizontal swipe-to-dismiss gesture to its view.
     */
    private static void setSnackbarAction(final Activity activity, final Snackbar snackbar) {
        snackbar.setAction(R.string.SETTINGS, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayPermissionScreen(activity);
            }
        });

        snackbar.getView().setOnTouchListener(new View.OnTouchListener() {
            // Horizontal travel, in pixels, that a drag must exceed from the touch-down point
            // before the snackbar is flung away.
            final int MIN_SWIPE_DISTANCE = 100;

            long swipeStartTime;
            float lastX;

            @Override
            public boolean onTouch(final View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = motionEvent.getX();
                        swipeStartTime = System.currentTimeMillis();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        long now = System.currentTimeMillis();

                        // Measured from the ACTION_DOWN position, since lastX is only set there;
                        // the direction is recovered below by comparing the current x with lastX.
                        float directedSwipeDistance = Math.abs(lastX - motionEvent.getX());

                        if (directedSwipeDistance > MIN_SWIPE_DISTANCE) {
                            // Removing the listener stops further move events from starting a
                            // second animation while this one runs.
                            snackbar.getView().setOnTouchListener(null);
                            // Slides the view one full width in the swipe direction while fading
                            // it out, with a duration that keeps the drag's speed. For a 1000 px
                            // wide view dragged 200 px in 100 ms, the duration is 1000 × (100 /
                            // 200) = 500 ms. The snackbar is only dismissed once the animation
                            // ends.
                            view.animate()
                                    .translationXBy(view.getWidth() * (motionEvent.getX() < lastX ? -1 : 1))
                                    .alpha(0.0f)
                                    .setDuration((long) (view.getWidth() * ((now-swipeStartTime) / directedSwipeDistance)))
                                    .setInterpolator(new AccelerateDecelerateInterpolator())
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            snackbar.dismiss();
                                        }
                                    });
                        }
                        break;
                }

                // Returning false leaves the event unconsumed, so the snackbar view's own touch
                // handling still runs.
                return false;
            }
        });
    }

    /**
     * Returns ActivityCompat's verdict on whether a rationale should be shown for the permission,
     * and shows one only when it is true. It shows a dialog when
     * shouldDisplayRequestPermissionPrompt is set, otherwise an indefinite snackbar. Callers treat
     * true as meaning an explanation was shown and no prompt is made now.
     */
    private static boolean displayRequestPermissionRationale(Activity activity,
                                                             @NonNull String permission,
                                                             @StringRes int messageResId,
                                                             boolean shouldDisplayRequestPermissionPrompt) {

        boolean shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale(activity, permission);

        if (shouldShowRequestPermissionRationale) {
            // The message resource is formatted with the application name as its argument.
            String rationale = activity.getString(messageResId, activity.getString(R.string.application_name));

            if (shouldDisplayRequestPermissionPrompt) {
                showPermissionRequestDialog(activity, permission, rationale);
            } else {
                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), rationale, Snackbar.LENGTH_INDEFINITE);
                setSnackbarAction(activity, snackbar);

                SnackbarThemeUtil.themeSnackbar(activity, snackbar);

                snackbar.show();

                // Stored in ContainerActivity's static snackbar field only when the host is a
                // ContainerActivity; other activities keep no reference.
                if (activity instanceof ContainerActivity) {
                    ContainerActivity.snackbar = snackbar;
                }
            }
        }

        return shouldShowRequestPermissionRationale;
    }

    /**
     * Opens the system app-details settings screen for this package. NEW_TASK allows starting it
     * from a non-activity context, while NO_HISTORY and EXCLUDE_FROM_RECENTS keep that screen out
     * of the back stack and the recents list.
     */
    public static void displayPermissionScreen(Context context) {
        Intent settingsIntent = new Intent();
        settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        settingsIntent.setData(Uri.parse("package:" + context.getPackageName()));
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        context.startActivity(settingsIntent);
    }

    private static void showPermissionRequestDialog(final Activity activity, final String permission, String rationale) {
        // Re-queries the rationale flag even though this method is reached only after the same
        // check returned true. The flag picks between the Settings action and a fresh system
        // request in the dialog.
        boolean shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale(activity, permission);

        new PermissionRationaleDialogBuilder(
                activity,
                rationale,
                shouldShowRequestPermissionRationale,
                () -> PermissionsUtil.displayPermissionScreen(activity),
                () -> {
                    int requestCode = generateRequestCode(permission);
                    ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
                }
        ).show();
    }

    private static boolean shouldShowRequestPermissionRationale(Activity activity,
                                                               String permission) {

        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Maps a permission to its public request code in two steps: first to an index, then to the
     * constant. ACCESS_COARSE_LOCATION gives 1 and then REQUEST_CODE_LOCATION (20). A permission
     * not listed stays at -1 and falls to the default of 340.
     */
    private static int generateRequestCode(String permission) {
        int requestCode = -1;

        switch (permission) {
            case Manifest.permission.CAMERA:
                requestCode = 0;
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                requestCode = 1;
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                requestCode = 2;
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                requestCode = 3;
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                requestCode = 4;
                break;
        }

        switch (requestCode) {
            case 0:
                return REQUEST_CODE_CAMERA;
            case 1:
            case 2:
                return REQUEST_CODE_LOCATION;
            case 3:
                return READ_CODE_EXTERNAL_STORAGE;
            case 4:
                return WRITE_CODE_EXTERNAL_STORAGE;

            default:
                return 340;
        }
    }

    /**
     * Reads only the first grant result, so with several permissions in one request the rest are
     * ignored; an empty array yields false.
     */
    public static boolean requestedPermissionGranted(int[] grantResults) {
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }


    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when both fine and coarse location are granted.
     */
    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasReadStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasWriteStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A null intent gives false rather than throwing.
     */
    public static boolean isReadStorageRequest(Intent intent) {
        return intent != null && Intent.ACTION_GET_CONTENT.equals(intent.getAction());
    }

    public static boolean isUseCameraRequest(Intent intent) {
        return intent != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction());
    }

    /**
     * Checks the camera rationale only. If a rationale snackbar was shown, nothing is requested
     * now. Otherwise camera and read-storage are requested together under REQUEST_CODE_CAMERA, so
     * both results arrive with that code. Unlike the show methods, it does not first check whether
     * the permissions are already granted.
     */
    public static void requestCameraAndExternalStoragePermission(Activity activity) {
        boolean displayedCameraRequestDialog = displayRequestPermissionRationale(activity, Manifest.permission.CAMERA, R.string.CAMERA_PERMISSION_MESSAGE, false);

        if (!displayedCameraRequestDialog) {
            ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE }, REQUEST_CODE_CAMERA);
        }
    }

    /**
     * The short overloads default hasRequestedPermissionBefore and the dialog prompt to false, so
     * a rationale is considered before prompting.
     */
    public static void showCameraRequest(Activity activity) {
        showCameraRequest(activity, R.string.CAMERA_PERMISSION_MESSAGE, false, false);
    }

    public static void showLocationRequest(Activity activity) {
        showLocationRequest(activity, R.string.LOCATION_PERMISSION_MESSAGE, false);
    }

    public static void showReadExternalStoragePermission(Activity activity) {
        showReadExternalStoragePermission(activity, R.string.STORAGE_PERMISSION_MESSAGE, false);
    }

    public static void showWriteExternalStoragePermission(Activity activity) {
        showWriteExternalStoragePermission(activity, R.string.STORAGE_PERMISSION_MESSAGE, false);
    }

    public static void showCameraRequest(Activity activity,
                                         @StringRes int rationaleResId,
                                         boolean hasRequestedPermissionBefore) {
        showCameraRequest(activity, rationaleResId, hasRequestedPermissionBefore, false);
    }

    public static void showLocationRequest(Activity activity,
                                           @StringRes int rationaleResId) {
        showLocationRequest(activity, rationaleResId, false);
    }

    /**
     * Shared flow of the show methods: the flag starts as "permission missing". If the permission
     * is missing and was not asked for before, a shown rationale flips the flag to false and the
     * system prompt is skipped this time. If it was asked for before, the prompt appears without a
     * rationale, and if it is already granted nothing happens. Example: storage denied once,
     * rationale now due, hasRequestedPermissionBefore false, gives a snackbar and no request.
     */
    public static void showReadExternalStoragePermission(Activity activity,
                                                         @StringRes int rationaleResId,
                                                         boolean hasRequestedPermissionBefore) {
        boolean shouldShowRequestPermissionRationale = !hasReadStoragePermission(activity);

        if (shouldShowRequestPermissionRationale && !hasRequestedPermissionBefore) {
            shouldShowRequestPermissionRationale = !displayRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE, rationaleResId, false);
        }

        if (shouldShowRequestPermissionRationale) {

            ActivityCompat.requestPermissions(activity,
                    new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                    READ_CODE_EXTERNAL_STORAGE);
        }
    }

    public static void showWriteExternalStoragePermission(Activity activity,
                                                         @StringRes int rationaleResId,
                                                         boolean hasRequestedPermissionBefore) {
        boolean shouldShowRequestPermissionRationale = !hasWriteStoragePermission(activity);

        if (shouldShowRequestPermissionRationale && !hasRequestedPermissionBefore) {
            shouldShowRequestPermissionRationale = !displayRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, rationaleResId, false);
        }

        if (shouldShowRequestPermissionRationale) {

            ActivityCompat.requestPermissions(activity,
                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    WRITE_CODE_EXTERNAL_STORAGE);
        }
    }

    /**
     * The only path that can pass true for shouldDisplayRequestPermissionPrompt, giving a
     * rationale dialog instead of a snackbar.
     */
    public static void showCameraRequest(Activity activity,
                                            @StringRes int rationaleResId,
                                            boolean hasRequestedPermissionBefore,
                                            boolean shouldDisplayRequestPermissionPrompt) {
        boolean shouldShowRequestPermissionRationale = !hasCameraPermission(activity);

        if (shouldShowRequestPermissionRationale && !hasRequestedPermissionBefore) {
            shouldShowRequestPermissionRationale = !displayRequestPermissionRationale(activity, Manifest.permission.CAMERA, rationaleResId, shouldDisplayRequestPermissionPrompt);
        }

        if (shouldShowRequestPermissionRationale) {

            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
        }
    }

    public static void showLocationRequest(Activity activity,
                                           @StringRes int rationaleResId,
                                           boolean hasRequestedPermissionBefore) {
        boolean shouldShowRequestPermissionRationale = !hasLocationPermission(activity);

        if (shouldShowRequestPermissionRationale && !hasRequestedPermissionBefore) {
            // The rationale check uses fine location only, while the request below asks for both
            // fine and coarse under one code.
            shouldShowRequestPermissionRationale = !displayRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION, rationaleResId, false);
        }

        if (shouldShowRequestPermissionRationale) {

            ActivityCompat.requestPermissions(activity,
                    new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION },
                    REQUEST_CODE_LOCATION);
        }
    }
}
