/*
 * An ImageView that keeps a fixed width-to-height ratio and uses Picasso to load the image from an
 * ImageSet that best fits its width. The choice of image is left to ImageSetImageViewPresenter,
 * which calls back into setUrl. Each measure pass and size change asks the presenter to check
 * again, and it reloads only when the best image changes. Subclasses can adjust the Picasso
 * request through attachMemoryPolicy and getTransformation.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.sydato.android.R;
import com.sydato.models.Image;
import com.sydato.models.ImageSet;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

/**
 * A sized-aware ImageView to display a specific image from a ImageSet.
 * <p/>
 * <p/>
 * This view measures itself using a fixed aspect ratio as specified in its
 * layout. It also observes itself to select the best image from an image set
 * when its size changes, loading it using Picasso.
 */
public class ImageSetImageView
        extends AppCompatImageView
        implements ImageSetImageViewPresenter.View {
    private ImageSetImageViewPresenter presenter = new ImageSetImageViewPresenter(this);

    private ImageSet imageSet;
    private Image currentImage;

    private float aspectRatio;
    @DrawableRes private int placeholder;

    private Picasso picasso;

    public ImageSetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageSetImageView);
        // Both attributes default to 0, which turns off the ratio lock and the placeholder.
        aspectRatio = a.getFloat(R.styleable.ImageSetImageView_aspectRatio, 0);
        placeholder = a.getResourceId(R.styleable.ImageSetImageView_placeholder, 0);
        // The TypedArray must be recycled once its values are read.
        a.recycle();

        // In the layout editor Picasso is never created, so setUrl cannot run there.
        if (isInEditMode()) {
            return;
        }

        picasso = Picasso.with(context);
    }

    @NonNull
    private RequestCreator setScaleType(@NonNull RequestCreator creator) {
        ImageView.ScaleType scaleType = getScaleType();

        if(scaleType.equals(ScaleType.CENTER_CROP)) {
            creator.fit();
            creator.centerCrop();
        } else if(scaleType.equals(ScaleType.CENTER_INSIDE)) {
            creator.fit();
            creator.centerInside();
        } else if(scaleType.equals(ScaleType.FIT_CENTER)) {
            creator.fit();
        }

        return creator;
    }

    private boolean shouldLockAspectRatio() {
        return aspectRatio > 0;
    }

    /**
     * Hook for subclasses; here it returns the request unchanged.
     */
    protected RequestCreator attachMemoryPolicy(@NonNull RequestCreator creator) {
        return creator;
    }

    protected RequestCreator attachPlaceholder(@NonNull RequestCreator creator) {
        // A set placeholder is used both while loading and on error.
        if (placeholder > 0) {
            creator.placeholder(getPlaceholder());
            creator.error(getPlaceholder());
        }

        return creator;
    }

    @DrawableRes
    public int getPlaceholder() {
        return placeholder;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the parent and height from the ratio: width 300 with ratio 1.5 gives
        // (1/1.5)*300 = 200, measured exactly.
        if (shouldLockAspectRatio()) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int)((1 / aspectRatio) * width);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        // Runs after every measure pass, not only on size changes; the presenter ignores it when
        // it holds no image set.
        presenter.onSizeChanged();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        presenter.onSizeChanged();
    }

    /**
     * A ratio of 0 or below turns the lock off; requestLayout makes onMeasure run again with the
     * new value.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setImageSet(ImageSet imageSet) {
        presenter.setImageSet(imageSet);
    }

    @Override
    public void setUrl(String url) {
        // Builds the request in a set order (scale type, placeholder, memory policy, then any
        // transformation) and loads the result into this view.
        RequestCreator requestCreator = picasso.load(url);

        requestCreator = setScaleType(requestCreator);
        requestCreator = attachPlaceholder(requestCreator);
        requestCreator = attachMemoryPolicy(requestCreator);

        if (getTransformation() != null) {
            requestCreator.transform(getTransformation());
        }

        requestCreator.into(this);
    }

    /**
     * Returns no transformation here; subclasses may return one.
     */
    protected Transformation getTransformation() {
        return null;
    }
}
