/*
 * Binds a photo card showing up to three photos: a main image plus a side column. Each shown photo
 * gets a like heart, a like count and a tap that opens GalleryActivity. The header text depends on
 * the card type, and a view-all button opens an album's URL. The constructor looks up each slot's
 * image, container and heart views. configure() hides slots 2 and 3, then reveals and fills one
 * slot per usable photo in list order.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.R;
import com.sydato.android.feature.photos.gallery.GalleryActivity;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.LikeUtil;
import com.sydato.android.util.PhotoAlbumUtil;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.models.NaturalKey;
import com.sydato.models.feed.Photo;
import com.sydato.models.feed.card.Photos;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.DateTimeTextView;
import com.sydato.ui.util.ColorUtil;
import com.sydato.util.router.UriLauncher;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ViewHolderPhotos extends RecyclerView.ViewHolder {

    private TextView photoCardTextView;
    private DateTimeTextView timeText;
    private LinearLayout sidePhotosContainer;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private View imageViewContainer1;
    private View imageViewContainer2;
    private View imageViewContainer3;
    private View viewAllPhotos;
    private ImageView heartIcon1;
    private ImageView heartIcon2;
    private ImageView heartIcon3;
    private TextView heartText1;
    private TextView heartText2;
    private TextView heartText3;
    private View clickContainer1;
    private View clickContainer2;
    private View clickContainer3;
    private static float FIRST_PHOTO_COLUMN_WEIGHT_3_PHOTOS = 2;
    private static float FIRST_PHOTO_COLUMN_WEIGHT_2_PHOTOS = 1;

    public ViewHolderPhotos(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_card_photos, parent, false));
        timeText = (DateTimeTextView) itemView.findViewById(R.id.feedPhotoCardTime);
        photoCardTextView = (TextView) itemView.findViewById(R.id.feedPhotoCardText);
        sidePhotosContainer = (LinearLayout) itemView.findViewById(R.id.sidePhotosContainer);
        imageView1 = (ImageView) itemView.findViewById(R.id.feedPhotoCardImage1);
        imageView2 = (ImageView) itemView.findViewById(R.id.feedPhotoCardImage2);
        imageView3 = (ImageView) itemView.findViewById(R.id.feedPhotoCardImage3);
        imageViewContainer1 = itemView.findViewById(R.id.feedPhotoCardImageContainer1);
        imageViewContainer2 = itemView.findViewById(R.id.feedPhotoCardImageContainer2);
        imageViewContainer3 = itemView.findViewById(R.id.feedPhotoCardImageContainer3);
        heartIcon1 = (ImageView) itemView.findViewById(R.id.feedPhotoCardHeart1).findViewById(R.id.photo_heart);
        heartIcon2 = (ImageView) itemView.findViewById(R.id.feedPhotoCardHeart2).findViewById(R.id.photo_heart);
        heartIcon3 =  (ImageView) itemView.findViewById(R.id.feedPhotoCardHeart3).findViewById(R.id.photo_heart);
        heartText1 = (TextView) itemView.findViewById(R.id.feedPhotoCardHeart1).findViewById(R.id.photo_like_count);
        heartText2 = (TextView) itemView.findViewById(R.id.feedPhotoCardHeart2).findViewById(R.id.photo_like_count);
        heartText3 = (TextView) itemView.findViewById(R.id.feedPhotoCardHeart3).findViewById(R.id.photo_like_count);
        clickContainer1 = itemView.findViewById(R.id.feedPhotoCardHeart1).findViewById(R.id.photo_like_container);
        clickContainer2 = itemView.findViewById(R.id.feedPhotoCardHeart2).findViewById(R.id.photo_like_container);
        clickContainer3 = itemView.findViewById(R.id.feedPhotoCardHeart3).findViewById(R.id.photo_like_container);
        viewAllPhotos = itemView.findViewById(R.id.viewAllPhotosButton);

    }

    /**
     * Each like target gets its own listener that captures its photo and its heart and count
     * views. LikeUtil.like can then update exactly those views when tapped.
     */
    private View.OnClickListener getLikeClickListener(final Photo photo, final Photos photos, final ImageView heartView, final TextView likeTextView) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                LikeUtil.like(v, photo, NaturalKey.ContentType.PHOTO, heartView, likeTextView, photos, false);
            }
        };
    }

    /**
     * Returns without touching any view when photos is null or holds no photos, so a recycled
     * holder keeps its earlier content in that case.
     */
    public void configure(final int cardType, final Photos photos) {
        if ((photos == null) || (photos.getPhotos() == null || photos.getPhotos().isEmpty())) {
            return;
        }
        final Context context = itemView.getContext();
        String text = "";
        // Only types 7 and 6 set the header. Any other type leaves the text empty and leaves the
        // time view's visibility as it was.
        switch (cardType) {
            case 7: // popular photos
                text = context.getResources().getString(R.string.PHOTOS_POPULAR);
                timeText.setVisibility(View.GONE);
                break;
            case 6: // photo bundle
                // The plural form and the inserted count both come from the list size, including
                // null entries the loop later skips. The time shown is the first photo's creation
                // date.
                text = context.getResources().getQuantityString(R.plurals.PHOTOS_ADDED, photos.getPhotos().size(), photos.getPhotos().size());
                timeText.setDate(photos.getPhotos().get(0).getCreatedAt());
                timeText.setVisibility(View.VISIBLE);
                break;
        }
        photoCardTextView.setText(text);

        // Slots 2 and 3 are hidden first, so a holder reused from a bigger bundle shows no stale
        // images. The loop re-shows only the slots it fills.
        imageViewContainer2.setVisibility(View.GONE);
        imageViewContainer3.setVisibility(View.GONE);

        // The side column appears only with more than one photo.
        sidePhotosContainer.setVisibility(photos.getPhotos().size() > 1 ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams sidePhotosContainerLayoutParams = ((LinearLayout.LayoutParams)sidePhotosContainer.getLayoutParams());
        // Its weight is 1.0 with three or more photos and 2.0 with exactly two, giving the side
        // column more room when it holds a single image.
        sidePhotosContainerLayoutParams.weight = photos.getPhotos().size() > 2 ? 1.0F : 2.0F;
        sidePhotosContainer.setLayoutParams(sidePhotosContainerLayoutParams);

        // i counts filled slots, not list positions. A skipped null photo, or one with no image,
        // does not advance it, so the next usable photo takes that slot.
        int i = 1;
        for (final Photo photo : photos.getPhotos()) {
            if (photo == null || photo.getImage() == null) {
                continue;
            }
            // Slot 1 keeps this default view. Its container is never hidden above, so it needs no
            // visibility change.
            ImageView imageView = imageView1;
            switch (i) {
                case 1:
                    LikeUtil.updateHeartDrawable(heartIcon1, photo);
                    LikeUtil.setLikeCount(heartText1, photo, photo.getLikeCount());
                    clickContainer1.setOnClickListener(getLikeClickListener(photo, photos, heartIcon1, heartText1));
                    break;

                case 2:
                    imageView = imageView2;
                    imageViewContainer2.setVisibility(View.VISIBLE);
                    LikeUtil.setLikeCount(heartText2, photo, photo.getLikeCount());
                    LikeUtil.updateHeartDrawable(heartIcon2, photo);
                    clickContainer2.setOnClickListener(getLikeClickListener(photo, photos, heartIcon2, heartText2));
                    break;

                case 3:
                    imageView = imageView3;
                    imageViewContainer3.setVisibility(View.VISIBLE);
                    LikeUtil.setLikeCount(heartText3, photo, photo.getLikeCount());
                    LikeUtil.updateHeartDrawable(heartIcon3, photo);
                    clickContainer3.setOnClickListener(getLikeClickListener(photo, photos, heartIcon3, heartText3));
                    break;
            }
            // The tap opens the gallery at this photo in its album for the current
            // GlobalsUtil.GUIDE_ID, with the id narrowed to int.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    FeedUtil.trackCardInteraction(photos.getCardType(), AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.VIEW_PHOTOS_DETAIL, photo.getId());
                    GalleryActivity.start(photo.getId(), photo.getAlbumId(), (int) GlobalsUtil.GUIDE_ID, true, context);
                }
            });

            // The placeholder colour is app_bgd_icon_secondary darkened by a float read from a
            // dimen resource. It is recomputed for each photo.
            TypedValue backgroundDarkenAmountValue = new TypedValue();
            context.getResources().getValue(R.dimen.image_placeholder_bgd_darken_amount, backgroundDarkenAmountValue, true);
            float backgroundDarkenAmount = backgroundDarkenAmountValue.getFloat();
            int backgroundColor = ColorUtil.darken(context.getResources().getColor(R.color.app_bgd_icon_secondary), backgroundDarkenAmount);

            // fit() and centerCrop() scale the large image to the view's measured size, cropping
            // any overflow.
            RequestCreator requestCreator = Picasso.with(context).load(photo.getImage().getLargeUrl());
            requestCreator.placeholder(new ColorDrawable(backgroundColor));
            requestCreator.fit();
            requestCreator.centerCrop();
            requestCreator.into(imageView);
            i++;
            // The loop stops after the third filled slot, so any further photos are not shown.
            if (i > 3) {
                break;
            }
        }
        viewAllPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The album comes from the first photo, or is -1 when that entry is null. The list
                // itself is non-empty here because configure() returned early otherwise.
                int albumId = photos != null && photos.getPhotos() != null && photos.getPhotos().get(0) != null ? photos.getPhotos().get(0).getAlbumId() : -1;
                FeedUtil.trackCardInteraction(photos.getCardType(), AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.VIEW_PHOTOS_ALBUM, albumId);

                GuideMenuItem photosAlbum = null;
                // With no album id, the first of the guide's albums is used.
                if (albumId == -1) { //default to first album
                    photosAlbum = PhotoAlbumUtil.getGuideAlbums(context).get(0);
                } else {
                    photosAlbum = PhotoAlbumUtil.getGuideAlbum(context, albumId);
                }
                // When no album matches, the bad id is logged through CrashLogger and nothing is
                // launched.
                if (photosAlbum != null) {
                    UriLauncher.launch(photosAlbum.getUrl(), context);
                } else {
                    CrashLogger.logException(new Exception("Invalid albumID " + albumId));
                }
            }
        });
    }
}
