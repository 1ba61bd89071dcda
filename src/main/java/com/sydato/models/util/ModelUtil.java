/*
 * Returns the integer id of a Posting (including subclasses), Photo or AlbumPhoto, checked in that
 * order; null or any other object yields -1.
 */
package com.sydato.models.util;

import com.sydato.models.AlbumPhoto;
import com.sydato.models.feed.Photo;
import com.sydato.models.feed.card.Posting;

public class ModelUtil {

    public static int getIdForObject(Object obj) {
        int id = -1;

        if (obj != null) {
            if (obj instanceof Posting) {
                id = ((Posting) obj).getId();
            } else if (obj instanceof Photo) {
                id = ((Photo) obj).getId();
            } else if (obj instanceof AlbumPhoto){
                id = ((AlbumPhoto) obj).getId();
            }
        }

        return id;
    }

}
