/*
 * Hosts a single AlbumFragment and gives it a copy of the launching intent's extras as its
 * arguments, where it finds the Album and the upload flag.
 */
package com.sydato.android.feature.photos.album;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.module_common.activity.SingleFragmentModuleActivity;

public class AlbumActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new AlbumFragment();
        fragment.setArguments(new Bundle(getIntent().getExtras()));
        return fragment;
    }
}
