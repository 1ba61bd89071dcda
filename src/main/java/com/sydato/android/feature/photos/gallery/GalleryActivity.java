/*
 * Hosts a single GalleryFragment for browsing album photos. newIntent packs the photo id, album
 * id, single-photo flag and guide params into the intent extras. makeFragment hands those extras
 * unchanged to the fragment as its arguments, so the keys declared here are the ones the fragment
 * reads back.
 */
package com.sydato.android.feature.photos.gallery;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;

public class GalleryActivity extends SingleFragmentModuleActivity {
    public static final String KEY_ALBUM_ID = "album_id";
    public static final String KEY_PHOTO_ID = "photo_id";
    public static final String KEY_GUIDE_ID = "guide_id";
    public static final String KEY_SINGLE_PHOTO = "single_photo";
    /**
     * newIntent never sets KEY_INDEX, so a caller must add it to preselect a page; the fragment
     * reads a missing index as -1.
     */
    public static final String KEY_INDEX = "index";

    public static Intent newIntent(int photoId, int albumId, long guideId, boolean singlePhoto, Context context) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(GalleryActivity.KEY_PHOTO_ID, photoId);
        intent.putExtra(GalleryActivity.KEY_ALBUM_ID, albumId);
        intent.putExtra(GalleryActivity.KEY_SINGLE_PHOTO, singlePhoto);

        new GuideParams(guideId).setAsExtras(intent);
        return intent;
    }

    public static void start(int photoId, int albumId, long guideId, boolean singlePhoto, Context context) {
        context.startActivity(GalleryActivity.newIntent(photoId, albumId, guideId, singlePhoto, context));
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme provides no action bar, so up-navigation
        // setup is skipped in that case.
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    protected Fragment makeFragment() {
        GalleryFragment galleryFragment = new GalleryFragment();
        // Passing the whole extras bundle means every key written in newIntent becomes a fragment
        // argument.
        galleryFragment.setArguments(getIntent().getExtras());
        return galleryFragment;
    }

    @Override
    protected boolean isTranslucentStatus() {
        return true;
    }
}
