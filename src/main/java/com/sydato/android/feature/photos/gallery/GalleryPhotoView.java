/*
 * Binds one AlbumPhoto to a full-screen gallery page built from views that the constructor looks
 * up once. showPhoto stores the photo, starts an asynchronous Picasso load into the target field,
 * and fills the caption, profile, comment and like views. The target keeps the loaded bitmap in
 * mBitmap, hides the spinner and only then wires the overflow menu, using the photo that showPhoto
 * stored. A single tap on the zoomable image fades the text, footer and gradient overlays in or
 * out together.
 */
package com.sydato.android.feature.photos.gallery;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.feature.photos.util.OnPhotoOverFlowSelectedListener;
import com.sydato.android.feed.ui.FeedViewHelper;
import com.sydato.android.util.LikeUtil;
import com.sydato.models.AlbumPhoto;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.component.ComponentExpandableTextView;
import com.sydato.util.Util1;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class GalleryPhotoView {

    private final View loadingView;
    private final LinearLayout textContainer;
    private final RelativeLayout footerContainer;
    private final View topGradient;
    private final View bottomGradient;

    private final ComponentExpandableTextView captionView;
    private final GalleryUserProfileView profileView;

    private final ImageViewTouch photoView;
    private ImageView photoOverFlowMenuView;
    private final GalleryCommentView photoCommentView;

    private final View likeContainer;
    private final ImageView likeHeart;
    private final TextView likeText;

    private final ObservableActivity context;

    private final long guideOwnerId;
    private long albumId;

    /**
     * Set by showPhoto before the image load starts, and read later by the target when it builds
     * the overflow menu listener, so that listener always gets the photo being shown.
     */
    private AlbumPhoto photo;

    /**
     * Last bitmap that Picasso delivered; getBitmap returns it, and a later failed load recycles
     * it and sets it back to null.
     */
    private Bitmap mBitmap;

    public GalleryPhotoView(View view, final long albumId, final long guideOwnerId) {

        // The hosting view must belong to an ObservableActivity; any other context makes this cast
        // throw ClassCastException.
        context = (ObservableActivity) view.getContext();

        loadingView = view.findViewById(R.id.loadingGalleryPhoto);
        textContainer = (LinearLayout) view.findViewById(R.id.textContainer);
        footerContainer = (RelativeLayout) view.findViewById(R.id.footerContainer);
        topGradient = view.findViewById(R.id.topGradient);
        bottomGradient = view.findViewById(R.id.bottomGradient);

        captionView = (ComponentExpandableTextView) view.findViewById(R.id.captionTextView);
        profileView = (GalleryUserProfileView) view.findViewById(R.id.userProfile);

        photoView = (ImageViewTouch) view.findViewById(R.id.photo_view);
        photoOverFlowMenuView = (ImageView) view.findViewById(R.id.photoOverflowMenuIcon);

        // view could be touched to show or hide caption text view.
        photoView.setSingleTapListener(photoTapListener);
        // FIT_TO_SCREEN makes the base scale fit the whole bitmap inside the view, so each new
        // image starts out fully visible before any zoom.
        photoView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        photoView.setQuickScaleEnabled(true);

        photoCommentView = (GalleryCommentView) view.findViewById(R.id.commentContainer);

        likeContainer = view.findViewById(R.id.photo_like_container);
        likeHeart = (ImageView) view.findViewById(R.id.photo_heart);
        likeText = (TextView) view.findViewById(R.id.photo_like_count);

        this.albumId = albumId;
        this.guideOwnerId = guideOwnerId;

    }

    private ImageViewTouch.OnImageViewTouchSingleTapListener photoTapListener = new ImageViewTouch.OnImageViewTouchSingleTapListener() {
        @Override
        public void onSingleTapConfirmed() {
            // Only the text container's visibility decides the direction, and all four overlays
            // are always switched together, so they stay in step. One loaded animation object is
            // shared by the four views. INVISIBLE rather than GONE keeps their layout space, so
            // the image does not shift.
            if(textContainer.getVisibility() == View.VISIBLE) {
                Animation animFadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
                textContainer.setAnimation(animFadeOut);
                footerContainer.setAnimation(animFadeOut);
                topGradient.setAnimation(animFadeOut);
                bottomGradient.setAnimation(animFadeOut);
                textContainer.setVisibility(View.INVISIBLE);
                footerContainer.setVisibility(View.INVISIBLE);
                topGradient.setVisibility(View.INVISIBLE);
                bottomGradient.setVisibility(View.INVISIBLE);
            } else {
                Animation animFadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
                textContainer.setAnimation(animFadeIn);
                footerContainer.setAnimation(animFadeIn);
                topGradient.setAnimation(animFadeIn);
                bottomGradient.setAnimation(animFadeIn);
                textContainer.setVisibility(View.VISIBLE);
                footerContainer.setVisibility(View.VISIBLE);
                topGradient.setVisibility(View.VISIBLE);
                bottomGradient.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Caps the decoded size at a quarter of the device's maximum texture size in each direction.
     * For example, with a max texture of 4096 the box is 1024x1024, so a 3000x2000 photo is scaled
     * to about 1024x683 and keeps its aspect ratio. A 600x400 photo stays at 600x400 because of
     * onlyScaleDown. A null URL skips the load, which leaves the loading view showing.
     */
    private void loadPhoto(String photoUrl) {

        if(photoUrl != null && context != null) {
            int maxTextureSize = Util1.getMaxTextureSize(context);

            int dimension = maxTextureSize / 4;

            // Picasso is built from the application context, so the request does not hold on to
            // the activity.
            RequestCreator requestCreator = Picasso.with(context.getApplicationContext()).load(photoUrl);

            requestCreator.resize(dimension, dimension);
            requestCreator.centerInside();
            requestCreator.onlyScaleDown();

            // Picasso keeps only a weak reference to a Target, so the target is stored in a field
            // to stop it being garbage-collected before the callback fires.
            requestCreator.into(target);
        }

    }

    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            mBitmap = bitmap;
            photoView.setImageBitmap(mBitmap);
            // Resetting the matrix drops any zoom or pan left over from the previous bitmap, so
            // the new one is shown at the fit-to-screen scale.
            photoView.resetMatrix();
            if (loadingView != null)
                loadingView.setVisibility(View.GONE);
            // Horizontal offset handed to the overflow menu: the icon's intrinsic width plus its
            // left padding, for example 48 + 8 = 56 pixels.
            int thumbWidth = photoOverFlowMenuView.getDrawable().getIntrinsicWidth() + photoOverFlowMenuView.getPaddingLeft();

            // The overflow menu only gets its click listener here, so it does nothing until a
            // bitmap has loaded. The listener receives the bitmap and the photo stored by
            // showPhoto.
            photoOverFlowMenuView.setOnClickListener(new OnPhotoOverFlowSelectedListener(context, photo, guideOwnerId, thumbWidth, (int) context.getResources().getDimension(R.dimen.photo_post_offset_y), mBitmap, true, true));
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            // On failure the previous bitmap is detached from the view before it is recycled, so
            // the view never draws a recycled bitmap. The loading view is left as it is.
            if(mBitmap != null){
                photoView.setImageBitmap(null);
                mBitmap.recycle();
                mBitmap = null;
            }
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    };

    private void showCaption(AlbumPhoto infoItem) {
        // A null or empty caption hides the caption view completely.
        if(TextUtils.isEmpty(infoItem.getCaption())) {
            captionView.setVisibility(View.GONE);
        }
        else {

            captionView.setVisibility(View.VISIBLE);

            // When the photo has tags, the caption is rendered by FeedViewHelper with clickable
            // tags; otherwise the caption is set as plain text.
            if (infoItem.getTags() != null && !infoItem.getTags().isEmpty()) {
                FeedViewHelper.setTextWithClickableTags(context, captionView, infoItem);
            } else {
                captionView.setText(infoItem.getCaption());
            }
        }

    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Show the photo and update its views based on photo content
     *
     * @param photo     the photo for the view to be bound to
     */
    public void showPhoto(final AlbumPhoto photo, boolean animate) {
        // Stored before loadPhoto because the target reads this field when the bitmap arrives. A
        // null photo only clears the field and leaves every view showing its previous content.
        this.photo = photo;

        if(photo != null) {
            loadPhoto(photo.getUrl());

            showCaption(photo);

            profileView.bind(photo);

            photoCommentView.bind(photo);

            LikeUtil.updateHeartDrawable(likeHeart, photo.isLiked());

            LikeUtil.setPhotoLikeCount(likeText, photo.getLikeCount());

            // The listener is replaced on each bind and captures this photo. LikeUtil toggles the
            // like and updates the heart and count views that were set up just above.
            likeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    LikeUtil.like(clickedView, photo, likeHeart, likeText, false);
                }
            });
        }
    }

}
