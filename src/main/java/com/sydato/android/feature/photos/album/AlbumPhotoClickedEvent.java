/*
 * Posted when a grid cell is tapped, carrying the photo and the position taken from the cell's
 * tag; AlbumFragment subscribes to it and opens the gallery at that position.
 */
package com.sydato.android.feature.photos.album;

import com.sydato.models.AlbumPhoto;
import com.sydato.util.eventbus.Event;

public class AlbumPhotoClickedEvent extends Event {
    private AlbumPhoto photo;
    private int position;

    public AlbumPhotoClickedEvent(AlbumPhoto photo, int position) {
        this.photo = photo;
        this.position = position;
    }

    public AlbumPhoto getPhoto() {
        return photo;
    }

    public int getPosition() {
        return position;
    }
}
