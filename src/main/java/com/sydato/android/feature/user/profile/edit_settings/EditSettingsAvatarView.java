package com.sydato.android.feature.user.profile.edit_settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.controller.ProfileImagesEditor;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.util.ActionBarUtil;

import java.io.File;

/**
 * The settings page's avatar: a tap picks an image and crops it square; the cropped file goes with the next save.
 */
public class EditSettingsAvatarView extends FrameLayout implements ProfileImagesEditor.Listener {

    private ProfileImagesEditor profileImagesEditor;
    private ImageView avatar;
    private View progress;
    private File avatarFile;

    public EditSettingsAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            profileImagesEditor = new ProfileImagesEditor((ObservableActivity) context);
            profileImagesEditor.setListener(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatar = findViewById(R.id.avatar);
        progress = findViewById(R.id.avatarProgress);
        setOnClickListener(v -> profileImagesEditor.onAvatarClicked());
    }

    public ImageView getAvatar() {
        return avatar;
    }

    public File getAvatarFile() {
        return avatarFile;
    }

    public void onCreate(Bundle savedInstanceState) {
        profileImagesEditor.onCreate(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState) {
        profileImagesEditor.onSaveInstanceState(outState);
    }

    public boolean onPhotoResult(int requestCode, int resultCode, Intent intent) {
        return profileImagesEditor.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onPickStarted() {
    }

    @Override
    public void onPickDone() {
    }

    @Override
    public void onCropStarted() {
        progress.setVisibility(VISIBLE);
    }

    @Override
    public void onCropDone() {
        progress.setVisibility(GONE);
    }

    @Override
    public void onAvatarSet(File croppedFile) {
        avatarFile = croppedFile;
        ActionBarUtil.setAvatarFromFile(getContext(), avatar, croppedFile,
                GlobalsUtil.CURRENT_USER != null ? GlobalsUtil.CURRENT_USER.getFirstName() : null);
    }
}
