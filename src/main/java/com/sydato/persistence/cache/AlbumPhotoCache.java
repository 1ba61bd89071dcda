/*
 * Caches the photos of one album in a store named after the album id, keyed by photo id.
 * updateCache stamps each incoming photo with the album id and, when a user is logged in, with
 * that user's like state from LikeCache, then replaces the stored photos and can also record the
 * check time. getPhotos returns the stored list with null entries removed and the order reversed.
 */
package com.sydato.persistence.cache;

import android.content.Context;

import com.sydato.models.AlbumPhoto;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class AlbumPhotoCache extends GeneralCache<AlbumPhoto> {

    private static final String DB_NAME = "album_photos";

    private long albumId;

    public AlbumPhotoCache(Context context, long albumId) {
        // Each album gets its own store: album 42 uses "album_photos:42".
        super(context, String.format("%s:%s", DB_NAME, albumId));
        this.albumId = albumId;
    }

    private String constructKey(int photoId) {
        // Photo id 17 gives the key "17". generateKey uses the same helper, so getPhoto finds
        // photos stored by updateCache.
        return String.format("%s", photoId);
    }

    public AlbumPhoto getPhoto(int photoId) {
        Object photo = read(constructKey(photoId));

        // Returns null both when nothing is stored under the id and when the stored value is not
        // an AlbumPhoto.
        if (photo != null && photo instanceof AlbumPhoto) {
            return (AlbumPhoto) photo;
        } else {
            return null;
        }
    }

    public List<AlbumPhoto> getPhotos() {
        return getPhotos(false);
    }

    public List<AlbumPhoto> getPhotos(boolean filterNullPhotos) {
        List<AlbumPhoto> photos = readAll();

        if (photos != null && !photos.isEmpty()) {
            // Nulls are removed through the iterator, which removes from the list while it is
            // being traversed without the exception that removal inside a for-each loop would
            // throw.
            Iterator<AlbumPhoto> iterator = photos.iterator();
            while (iterator.hasNext()) {
                AlbumPhoto ap = iterator.next();
                if (ap == null) {
                    iterator.remove();
                }
            }
            // The order is reversed relative to the order readAll returned.
            Collections.reverse(photos);
        }
        return photos;
    }

    @Override
    protected String generateKey(AlbumPhoto item) {
        return constructKey(item.getId());
    }

    public void updateCache(List<AlbumPhoto> photos, boolean updateTimeChecked) {
        // A null or empty list returns early, so the photos already stored are kept rather than
        // cleared.
        if (photos == null || photos.isEmpty()) {
            return;
        }

        // LikeCache is null when no user is logged in; the liked flags then stay as they arrived.
        LikeCache likeCache = LikeCache.getLikeCacheForCurrentUser(context);
        for (AlbumPhoto photo : photos) {
            if (photo != null) {
                photo.setAlbumId((int) albumId);
                if (likeCache != null) {
                    photo.setIsLiked(likeCache.isLiked(photo));
                }
            }
        }

        // The old photos are cleared before the new list is written, so photos missing from the
        // new list do not remain.
        deleteAll();
        write(photos);
        // The inherited check-time stamp is only updated when the caller asks for it.
        if (updateTimeChecked) {
            updateLastTimeChecked();
        }
    }
}
