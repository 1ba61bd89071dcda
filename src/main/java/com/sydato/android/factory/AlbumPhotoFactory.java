/*
 * Copies a feed photo into a new AlbumPhoto, field by field. A null photo yields an empty
 * AlbumPhoto rather than null. Image URLs and the caption are copied only when their source
 * objects exist; otherwise those fields keep AlbumPhoto's defaults.
 */
package com.sydato.android.factory;

import com.sydato.models.AlbumPhoto;
import com.sydato.models.ImageDimensions;
import com.sydato.models.feed.Photo;

public class AlbumPhotoFactory {
    public static AlbumPhoto createAlbumPhoto(Photo photo) {
        AlbumPhoto albumPhoto = new AlbumPhoto();

        if (photo != null) {
            albumPhoto.setUsername(photo.getUsername());
            // All four image sizes come from the same image object, so they are set together or
            // not at all.
            if (photo.getImage() != null) {
                albumPhoto.setSmall(photo.getImage().getSmallUrl());
                albumPhoto.setMedium(photo.getImage().getMediumUrl());
                albumPhoto.setLarge(photo.getImage().getLargeUrl());
                albumPhoto.setThumbnail(photo.getImage().getThumbnailUrl());
            }
            albumPhoto.setUserAvatar(photo.getUserAvatarUrl());
            albumPhoto.setUserGender(photo.getUserGender());
            albumPhoto.setId(photo.getId());
            albumPhoto.setLikeCount(photo.getLikeCount());
            albumPhoto.setUrl(photo.getUrl());
            // Only the English caption text is kept.
            if (photo.getCaption() != null) {
                albumPhoto.setCaption(photo.getCaption().getEnglish());
            }
            albumPhoto.setAlbumId(photo.getAlbumId());

            // A new ImageDimensions is created on each call, so the Photo and the AlbumPhoto never
            // share a dimensions object.
            ImageDimensions dimensions = new ImageDimensions();
            dimensions.setWidth(photo.getWidth());
            dimensions.setHeight(photo.getHeight());
            albumPhoto.setOriginalDimensions(dimensions);

            albumPhoto.setTags(photo.getTags());

            albumPhoto.setAuthor(photo.getAuthor());
        }

        return albumPhoto;
    }
}
