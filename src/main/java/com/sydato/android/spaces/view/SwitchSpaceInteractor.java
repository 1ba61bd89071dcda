/*
 * Moves the app from the current space to a chosen one. switchSpace stores the target and then
 * takes one path. When SSO login is needed, it starts SSOLoginSplashActivity for a result. When
 * SSO logout is needed, it asks first and signs out on Continue. Otherwise it switches at once.
 * The context must be an Activity, because the constructor casts it.
 */
package com.sydato.android.spaces.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.sydato.android.R;
import com.sydato.android.spaces.DownloadSpaceActivity;
import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.android.util.AppStateUtil;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;

public class SwitchSpaceInteractor {

    private SpacesManager spacesManager = SpacesManager.get();
    private SwitchSpaceListener switchSpaceListener;
    private Context context;
    private Activity activity;
    private Space launchSpace;

    public SwitchSpaceInteractor(Context context, SwitchSpaceListener switchSpaceListener) {
        this.context = context;
        this.switchSpaceListener = switchSpaceListener;
        activity = (Activity) this.context;
    }

    private void promptLogoutAndSwitch() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.SWITCH_SPACE_DIALOG_TITLE);
        builder.setMessage(R.string.SSO_SPACE_LOGOUT_DIALOG_MSG);
        builder.setPositiveButton(R.string.CONTINUE, (dialog, which) -> {
            AppStateUtil.onUserSignedOut(context);
            switchToLaunchSpace();
        });
        builder.setNegativeButton(R.string.CANCEL, (dialog, which) ->
            switchSpaceListener.onCancelSSOFlow());
        // Not cancelable, so the listener always hears back through one of the two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    private void switchToLaunchSpace() {
        // An unknown space is downloaded through DownloadSpaceActivity; a known one becomes
        // current unless it already is.
        if (!spacesManager.spaceExists(launchSpace.getUid())) {
            context.startActivity(DownloadSpaceActivity.makeIntent(context, launchSpace.getUid()));
        } else {
            if (!spacesManager.getCurrentSpace().getUid().equals(launchSpace.getUid())) {
                spacesManager.setCurrentSpace(launchSpace);
            }
        }
        // Reported on every path through this method, including right after the download activity
        // is started.
        switchSpaceListener.onSpaceSwitchComplete(launchSpace.getUid());
    }

    public void switchSpace(Space space) {
        launchSpace = space;
        if (spacesManager.isSsoLoginNeeded(spacesManager.getCurrentSpace(), launchSpace)) {
            Intent intent = SSOLoginSplashActivity.makeIntent(context, launchSpace.getUid());
            // This path makes no listener callback.
            ActivityCompat.startActivityForResult(activity, intent,
                11, null);
        } else {
            if (spacesManager.isSsoLogoutNeeded(spacesManager.getCurrentSpace(), launchSpace)) {
                promptLogoutAndSwitch();
            } else {
                switchToLaunchSpace();
            }
        }
    }

    public interface SwitchSpaceListener {
        void onSpaceSwitchComplete(String targetSpaceUid);
        void onCancelSSOFlow();
    }
}
