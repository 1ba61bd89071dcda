/*
 * Starts CropProfileImageActivity to crop a picture into a given file and turns the activity
 * result into a Listener callback. The hosting activity must forward onActivityResult to
 * handleActivityResult, which returns false for request codes other than REQUEST_CODE so they can
 * be handled elsewhere. The same instance must receive both calls, because the photo URI, context
 * and output file are kept in fields between them.
 */
package com.sydato.android.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.sydato.android.feature.user.profile.CropProfileImageActivity;
import com.sydato.util.FileUtils;

import java.io.File;

public class PhotoCropper {

    public static final int REQUEST_CODE = 11;

    public interface Listener {
        void onPhotoCropFail(@Nullable Uri photoUri);
        void onPhotoCropped(File photo);
    }

    private Uri photoUri;
    private Context context;
    @Nullable
    private Listener listener;
    @Nullable
    private File outFile;

    private void cropPhoto(Activity context, Uri photoUri, File outFile, Bundle extras) {
        this.context = context;
        this.photoUri = photoUri;
        this.outFile = outFile;

        // Bail if we don't have a file to write to
        if (!this.outFile.exists()) {
            if (listener != null) {
                listener.onPhotoCropFail(this.photoUri);
            }
            return;
        }

        Uri output = Uri.fromFile(outFile);
        Intent cropPhotoIntent = CropProfileImageActivity.getIntent(this.context, photoUri, output);
        context.startActivityForResult(cropPhotoIntent, REQUEST_CODE);
    }

    // Return true if we're indeed handling the passed in results
    private boolean handlePhotoReceived(int requestCode, int resultCode, Intent results) {
        if (REQUEST_CODE != requestCode) {
            return false;
        }

        // If there is no listener set up, the results still count as handled
        if (listener == null) {
            return true;
        }

        // Anything returned besides RESULT_OK is reported as a failure
        if (Activity.RESULT_OK != resultCode) {
            listener.onPhotoCropFail(null);
            return true;
        }

        // A successful result without data is also a failure; unlike a cancelled or failed crop,
        // it reports the original photo URI.
        if (results == null || results.getData() == null) {
            listener.onPhotoCropFail(photoUri);
            return true;
        }

        // Try to get file from picture uri data
        if (this.outFile == null) {
            // outFile is null here only after setOutFile(null) or on an instance whose cropPhoto
            // never ran; in that case the file is resolved from the returned URI through
            // FileUtils.
            this.outFile = FileUtils.getFile(context, results.getData());
        }
        listener.onPhotoCropped(outFile);
        return true;
    }

    public void cropAvatar(Activity activity, Uri picture, File outFile) {
        Bundle options = new Bundle();
        options.putInt("outputX", 200);
        options.putInt("outputY", 200);
        options.putInt("aspectX", 1);
        options.putInt("aspectY", 1);
        options.putString("fileName", outFile.getName());
        cropPhoto(activity, picture, outFile, options);
    }

    public File getOutFile() {
        return outFile;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return handlePhotoReceived(requestCode, resultCode, data);
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }
}
