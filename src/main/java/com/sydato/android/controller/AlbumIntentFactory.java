package com.sydato.android.controller;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.controller.urilauncher.GuideUri;
import com.sydato.android.controller.urilauncher.ProductIdentifierIntentFactory;
import com.sydato.android.feature.photos.album.Album;
import com.sydato.android.feature.photos.album.AlbumActivity;
import com.sydato.android.util.PhotoAlbumUtil;

/**
 * The "album" and "photos" modules: the photo album its uri names (album=id, as in the guide's "Photos"
 * menu items; its other parameters, e.g. upload=true, pass on as extras).
 */
public class AlbumIntentFactory extends ProductIdentifierIntentFactory {

    public AlbumIntentFactory() {
        super(AlbumActivity.class);
    }

    @Override
    public Intent createBaseIntent(GuideUri guideUri, Context context) {
        Intent intent = super.createBaseIntent(guideUri, context);
        // When the uri has no album id, -1 is passed as the album id.
        Long albumId = PhotoAlbumUtil.parseAlbumIdFromUrl(guideUri.guideUri);
        new Album(albumId != null ? albumId : -1, guideUri.guideId, -1).toExtras(intent);
        return intent;
    }
}
