/*
 * Carries an album's id, guide id and selected photo id between screens as one serialized extra.
 * toExtras stores the object under a fixed key and adds the guide params, and fromBundle reads it
 * back from the same key.
 */
package com.sydato.android.feature.photos.album;

import android.content.Intent;
import android.os.Bundle;

import com.sydato.module_common.GuideParams;

import java.io.Serializable;

public class Album implements Serializable {

    private static String KEY = "KEY_ALBUM";

    public final long id;
    public final int guideId;

    public long selectedPhotoId;

    public Album(long id, int guideId, long selectedPhotoId) {
        this.id = id;
        this.guideId = guideId;
        this.selectedPhotoId = selectedPhotoId;
    }

    public static Album fromBundle(Bundle bundle) {
        // Returns null when nothing is stored under the key, which AlbumFragment checks for.
        return (Album) bundle.getSerializable(KEY);
    }

    public void toExtras(Intent intent) {
        intent.putExtra(KEY, this);
        new GuideParams(guideId).setAsExtras(intent);
    }
}
