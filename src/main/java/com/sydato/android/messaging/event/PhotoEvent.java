/*
 * Reports a photo upload result or deletion, tagged with an EventType. The file constructor fills
 * only the file, leaving both ids at 0. The id constructor fills only the photo and album ids,
 * leaving the file null. A subscriber should therefore branch on getEventType before choosing
 * getters. The ids can still be changed through setters after construction.
 */
package com.sydato.android.messaging.event;

import java.io.File;

public class PhotoEvent {

    public enum EventType {
        UPLOAD_SUCCESS,
        UPLOAD_FAILURE,
        DELETED
    }

    EventType mEventType;
    File mPhotoFile;
    int mPhotoId;
    int mAlbumId;

    public PhotoEvent(File photoFile, PhotoEvent.EventType eventType) {
        mPhotoFile = photoFile;
        mEventType = eventType;
    }

    public PhotoEvent(int photoId, int albumId, PhotoEvent.EventType eventType) {
        mPhotoId = photoId;
        mAlbumId = albumId;
        mEventType = eventType;
    }

    public int getPhotoId() {
        return mPhotoId;
    }

    public void setPhotoId(int photoId) {
        mPhotoId = photoId;
    }

    public int getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumId(int albumId) {
        mAlbumId = albumId;
    }

    public EventType getEventType() {
        return mEventType;
    }

    public File getPhotoFile() {
        return mPhotoFile;
    }

}
