/*
 * Exposes the fixed id strings of two notification channels through static getters, so every
 * caller gets the same constant.
 */
package com.sydato.util;

/**
 * Ids of the app's notification channels.
 */
public class NotificationChannelManager {

    private static final String INTERACT_UPLOADS_CHANNEL_ID = "interact_uploads";
    private static final String TOURS_MEDIA_CHANNEL_ID = "tours_media";

    public static String getInteractUploadsChannelId() {
        return INTERACT_UPLOADS_CHANNEL_ID;
    }

    public static String getToursMediaChannelId() {
        return TOURS_MEDIA_CHANNEL_ID;
    }
}
