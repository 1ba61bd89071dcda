/*
 * Turns a list of album photos into view-pager pages. setPhotos reads the current guide once to
 * decide whether sharing is allowed and who owns the guide. It wraps each photo in a PhotoPage
 * carrying those values and replaces the adapter's pages. Each page inflates its own layout and
 * hands rendering to GalleryPhotoView when the pager asks for it.
 */
package com.sydato.android.feature.photos.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.models.AlbumPhoto;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.ui.viewpager.Page;
import com.sydato.ui.ui.viewpager.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends ViewPagerAdapter<GalleryAdapter.PhotoPage> {
    public GalleryAdapter(Context context) {
        super(context);
    }

    public void setPhotos(List<AlbumPhoto> photos, long albumId) {
        List<PhotoPage> pages = new ArrayList<>();

        Guide guide = GlobalsUtil.GUIDE;
        // Sharing needs a guide, its summary and the summary's sharing flag; a missing guide or
        // summary counts as not shareable.
        boolean canShareFromGuide = guide != null && guide.getSummary() != null && guide.getSummary().sharing;
        // Without a current guide the owner id falls back to 0.
        long guideOwnerId = guide != null ? guide.getOwnerId() : 0L;
        // A null list yields an empty page list, which still replaces any previous pages.
        if (photos != null) {
            for (AlbumPhoto photo : photos) {
                pages.add(new PhotoPage(photo, albumId, guideOwnerId, canShareFromGuide));
            }
        }

        setPages(pages);
    }

    public static class PhotoPage implements Page {
        private final AlbumPhoto photo;
        private final long albumId;
        private final long guideOwnerId;
        private final boolean canShare;
        /**
         * Holds the view built by the latest inflate call; inflating the same page again replaces
         * it.
         */
        private GalleryPhotoView galleryPhotoView;

        public AlbumPhoto getPhoto() {
            return photo;
        }

        private PhotoPage(AlbumPhoto photo,
                          long albumId,
                          long guideOwnerId,
                          boolean canShare) {
            this.photo = photo;

            this.albumId = albumId;
            this.guideOwnerId = guideOwnerId;
            this.canShare = canShare;
        }

        @Override
        public View inflate(LayoutInflater inflater, ViewGroup container) {
            View photoView = inflater.inflate(R.layout.view_gallery_photo, container, false);

            galleryPhotoView = new GalleryPhotoView(photoView, albumId, guideOwnerId);
            galleryPhotoView.showPhoto(photo, canShare);

            return photoView;
        }
    }
}
