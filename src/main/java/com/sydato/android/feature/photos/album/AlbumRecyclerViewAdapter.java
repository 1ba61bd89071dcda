/*
 * Adapter for the album grid that inflates item_album_photo cells. It keeps its own reference to
 * the displayed list so a single photo can be removed by id with an item-removed notification.
 */
package com.sydato.android.feature.photos.album;

import android.graphics.drawable.Drawable;

import com.sydato.android.R;
import com.sydato.android.util.PhotoAlbumUtil;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.models.AlbumPhoto;

import java.util.ArrayList;
import java.util.List;

public class AlbumRecyclerViewAdapter extends BindableAdapter<AlbumPhoto, AlbumPhotoView> {
    List<AlbumPhoto> photos = new ArrayList<>();

    Drawable placeholderDrawable;
    int blockSize;

    public AlbumRecyclerViewAdapter() {
        super(R.layout.item_album_photo);
    }

    /**
     * Removes only the first photo with a matching id; an unknown id changes nothing.
     */
    public void removePhotoById(int photoId) {
        int removeIndex = -1;
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).getId() == photoId) {
                removeIndex = i;
                break;
            }
        }
        if (removeIndex >= 0) {
            photos.remove(removeIndex);
            notifyItemRemoved(removeIndex);
        }
    }

    /**
     * Sorts the caller's list in place and keeps that same list, so later removals act on it.
     */
    public void sortAndSetItems(List<AlbumPhoto> items) {
        // sort by descending order so most recent photo is on top
        PhotoAlbumUtil.sortByMostRecentlyUploaded(items);
        photos = items;
        setItems(items);
    }
}
