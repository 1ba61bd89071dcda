/*
 * Builds the home screen for a guide: a cover image, a blurred copy of that cover behind it, and a
 * vertical list of menu item cards. The guide id and product identifier are read from the hosting
 * activity's intent in the constructor, before the card provider is created, so the provider is
 * keyed to the right guide. Inflation wires the child views and fills the list at once. The plain
 * cover loads when the view is attached to a window, and the blurred cover loads on the first
 * pre-draw pass, once its measured size is known.
 */
package com.sydato.android.app.activity.menuitem_card;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.util.BlurTransformation;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The hosting context must be an ObservableActivity, because the constructor casts it directly.
 */
public class MenuItemCardHomeView extends FrameLayout {
    private final ObservableActivity activity;
    private final MenuItemCardProvider provider;

    /**
     * Stays 0 when the intent has no extras, no guide, or fails to parse; every later lookup then
     * uses 0.
     */
    private long guideId = 0;
    private String productIdentifier;

    private RecyclerView cardsView;
    private MenuItemCardAdapter adapter;
    private ImageView coverImageView;
    private ImageView blurCoverImageView;

    /**
     * Filled in by the pre-draw listener from the blurred view's measured size and passed to both
     * resize and the blur transformation.
     */
    private int blurImageWidth = 0;
    private int blurImageHeight = 0;

    public MenuItemCardHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (ObservableActivity) context;
        // Must run before the provider is built, since the provider takes guideId at construction
        // and keeps it.
        extractIntentExtras();
        provider = new MenuItemCardProvider(guideId);
    }

    /**
     * A RuntimeException while reading the extras is printed and swallowed, leaving guideId and
     * productIdentifier at their defaults.
     */
    private void extractIntentExtras() {
        if (activity.getIntent() == null) { return; }
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            try {
                GuideParams params = new GuideParams(extras);
                Guide guide = params.getGuide();
                guideId = (guide != null) ? guide.getGuideId() : 0;
                productIdentifier = (guide != null) ? guide.getProductIdentifier() : "";
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private void refresh() {
        setCoverImage();
    }

    /**
     * Resizes the cover to the measured size of the blurred view before blurring. If the bundle
     * has no file URI for the cover path, the bundled placeholder drawable is blurred instead.
     */
    private void setBlurCoverImage() {
        // The guide id is narrowed to int for the downloaded-guide lookup.
        Guide guide = GuideSet.get().getDownloadedWithId((int) guideId);
        Uri coverImageUri = GuideBundleFactory.get(productIdentifier, getContext()).getFileUri(guide.getSummary().getCoverPath());
        if (coverImageUri != null) {
            Picasso.with(getContext()).load(coverImageUri)
                    .transform(new BlurTransformation(getContext(), blurImageWidth, blurImageHeight))
                    .resize(blurImageWidth, blurImageHeight)
                    .centerCrop()
                    .placeholder(R.drawable.cover_placeholder)
                    .into(blurCoverImageView);
        } else {
            Picasso.with(getContext()).load(R.drawable.cover_placeholder)
                    .transform(new BlurTransformation(getContext(), blurImageWidth, blurImageHeight, 0.4f, 25f))
                    .resize(blurImageWidth, blurImageHeight)
                    .centerCrop()
                    .placeholder(R.drawable.cover_placeholder)
                    .into(blurCoverImageView);
        }
    }

    /**
     * Builds a new adapter from a fresh card list, so calling this again replaces everything
     * shown.
     */
    private void setCardContent() {
        List<MenuItemCard> cards = provider.generateCards();
        adapter = new MenuItemCardAdapter(cards);
        cardsView.setAdapter(adapter);
    }

    private void setCoverImage() {
        Guide guide = GuideSet.get().getDownloadedWithId((int) guideId);
        Uri coverImageUri = GuideBundleFactory.get(productIdentifier, getContext()).getFileUri(guide.getSummary().getCoverPath());
        if (coverImageUri != null) {
            // fit() waits until the image view has been measured before loading, so this can run
            // before layout.
            Picasso.with(getContext()).load(coverImageUri).fit().centerCrop().placeholder(R.drawable.cover_placeholder).into(coverImageView);
        } else {
            Picasso.with(getContext()).load(R.drawable.cover_placeholder).fit().centerCrop().placeholder(R.drawable.cover_placeholder).into(coverImageView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refresh();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Skips view lookups and data loading in the layout editor, where no guide data exists.
        if (isInEditMode()) {
            return;
        }
        coverImageView = (ImageView) findViewById(R.id.coverImageView);
        blurCoverImageView = (ImageView) findViewById(R.id.blurCoverImageView);
        cardsView = (RecyclerView) findViewById(R.id.cardsView);
        // The layout manager is set before the adapter is assigned, so the list is laid out as
        // soon as it has data.
        cardsView.setLayoutManager(new LinearLayoutManager(getContext()));
        setCardContent();
        // Measured sizes are still zero at inflation time, so the blurred cover waits for the
        // first pre-draw, after measurement.
        blurCoverImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first means the blur load runs once, not on every frame.
                blurCoverImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                blurImageWidth = blurCoverImageView.getMeasuredWidth();
                blurImageHeight = blurCoverImageView.getMeasuredHeight();
                setBlurCoverImage();
                // Returning true lets the current frame draw.
                return true;
            }
        });
    }
}
