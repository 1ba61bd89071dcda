package com.sydato.android.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.sydato.module_common.activity.ObservableActivity;

import java.io.File;
import java.io.IOException;

/**
 * Picks an avatar from the device's images and crops it square (PhotoCropper); the listener gets the
 * cropped file.
 */
public class ProfileImagesEditor {

    public interface Listener {
        void onPickStarted();

        void onPickDone();

        void onCropStarted();

        void onCropDone();

        void onAvatarSet(File croppedFile);
    }

    private static final int PICK_AVATAR_REQUEST = 31;
    private static final String KEY_AVATAR_FILE = "profileImagesEditorAvatarFile";

    private final ObservableActivity activity;
    private final PhotoCropper photoCropper = new PhotoCropper();
    private Listener listener;

    public ProfileImagesEditor(ObservableActivity activity) {
        this.activity = activity;
        photoCropper.setListener(new PhotoCropper.Listener() {
            @Override
            public void onPhotoCropFail(@Nullable Uri photoUri) {
                listener.onCropDone();
            }

            @Override
            public void onPhotoCropped(File photo) {
                listener.onCropDone();
                listener.onAvatarSet(photo);
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void onAvatarClicked() {
        listener.onPickStarted();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        activity.startActivityForResult(pick, PICK_AVATAR_REQUEST);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_AVATAR_REQUEST) {
            return photoCropper.handleActivityResult(requestCode, resultCode, data);
        }

        listener.onPickDone();
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            File avatar = new File(activity.getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
            try {
                avatar.createNewFile();
            } catch (IOException e) {
                return true;
            }
            listener.onCropStarted();
            photoCropper.cropAvatar(activity, data.getData(), avatar);
        }
        return true;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getString(KEY_AVATAR_FILE) != null) {
            photoCropper.setOutFile(new File(savedInstanceState.getString(KEY_AVATAR_FILE)));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (photoCropper.getOutFile() != null) {
            outState.putString(KEY_AVATAR_FILE, photoCropper.getOutFile().getAbsolutePath());
        }
    }
}
