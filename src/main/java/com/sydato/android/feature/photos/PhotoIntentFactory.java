/*
 * Builds the launch intent for the album screen from a guide URI. The parent factory creates a
 * base intent aimed at AlbumActivity. An Album with id -1, the URI's guide id and selected photo
 * -1 is then written into its extras.
 */
package com.sydato.android.feature.photos;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.controller.urilauncher.GuideUri;
import com.sydato.android.controller.urilauncher.ProductIdentifierIntentFactory;
import com.sydato.android.feature.photos.album.Album;
import com.sydato.android.feature.photos.album.AlbumActivity;

public class PhotoIntentFactory extends ProductIdentifierIntentFactory {

    public PhotoIntentFactory() {
        super(AlbumActivity.class);
    }

    @Override
    public Intent createBaseIntent(GuideUri guideUri, Context context) {
        Intent intent = super.createBaseIntent(guideUri, context);
        new Album(-1, guideUri.guideId, -1).toExtras(intent);
        return intent;
    }
}
