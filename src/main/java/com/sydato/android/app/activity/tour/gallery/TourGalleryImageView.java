/*
 * Shows one gallery image with pinch zoom, an optional caption footer and a page label. The
 * constructor reads the guide's product identifier from the hosting activity's intent, and
 * onFinishInflate binds the child views. refresh then loads the image file from that guide's
 * bundle with Picasso and fills in the caption, so refresh must run after inflation.
 */
package com.sydato.android.app.activity.tour.gallery;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.guide.GuideTourStopImage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class TourGalleryImageView extends FrameLayout {

    private String productIdentifier;
    private GuideTourStopImage stopImage;

    private final ObservableActivity activity;
    private ImageViewTouch stopImageView;
    private TextView captionTextView;
    private TextView photoPageNumberView;
    private View footerView;

    public TourGalleryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The view can only be created inside an ObservableActivity; any other context makes this
        // cast throw.
        activity = (ObservableActivity) context;

        extractExtras();
    }

    private void extractExtras() {
        if (activity.getIntent() == null) {
            return;
        }

        Bundle extras = activity.getIntent().getExtras();
        if (extras == null) {
            return;
        }

        try {
            GuideParams guideParams = new GuideParams(extras);
            // The identifier is empty when the params hold no guide. It stays null when the intent
            // or extras are missing or the params throw. In either case setStopImage loads
            // nothing.
            this.productIdentifier = guideParams.getGuide() != null ? guideParams.getGuide().getProductIdentifier() : "";
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void setCaptionText(GuideTourStopImage stopImage) {
        boolean imageDescriptionIsNotEmpty = !TextUtils.isEmpty(stopImage.getDescription());
        // The footer is hidden entirely when the image has no description, rather than showing an
        // empty caption.
        footerView.setVisibility(!imageDescriptionIsNotEmpty ? GONE : VISIBLE);
        String text = !imageDescriptionIsNotEmpty ? "" : stopImage.getDescription();
        captionTextView.setText(text);
    }

    private void setStopImage(GuideTourStopImage stopImage) {
        // Loading is skipped when the view is not bound yet, no image is given or no product is
        // known, because the file URI is resolved through that product's bundle.
        if (stopImageView == null || stopImage == null || TextUtils.isEmpty(productIdentifier)) {
            return;
        }

        String photoFileName = stopImage.getImage();
        if (TextUtils.isEmpty(photoFileName)) {
            return;
        }

        GuideBundle guideBundle = GuideBundleFactory.get(productIdentifier, getContext());
        RequestCreator requestCreator = Picasso.with(getContext())
                .load(guideBundle.getFileUri(photoFileName));

        // A placeholder drawable fills the view until Picasso finishes the load.
        requestCreator.placeholder(R.drawable.trans);

        requestCreator.into(stopImageView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        stopImageView = (ImageViewTouch) findViewById(R.id.stopImage);
        // Fit-to-screen scaling with zoom enabled lets the user start from the whole image and
        // pinch into it.
        stopImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        stopImageView.setScaleEnabled(true);

        captionTextView = (TextView) findViewById(R.id.captionText);
        photoPageNumberView = (TextView) findViewById(R.id.pageNumber);
        footerView = findViewById(com.sydato.apps.kafka.android.R.id.footer);
    }

    public void refresh(GuideTourStopImage stopImage) {
        this.stopImage = stopImage;

        if (stopImage != null) {
            setStopImage(stopImage);
            setCaptionText(stopImage);
        }
    }

    public void setImagePageNumber(int pageNumber, int numberOfPages) {
        // The string resource is formatted with the 1-based page and the page count, for example 2
        // and 5.
        String text = getResources().getString(R.string.PHOTO_PAGE_NUMBER, pageNumber, numberOfPages);
        photoPageNumberView.setText(text);
    }
}
