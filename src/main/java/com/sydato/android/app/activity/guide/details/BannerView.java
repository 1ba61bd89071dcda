/*
 * Image view for the details banner whose height follows its width and the aspect ratio of the
 * banner bitmap. getImageFile finds the image file in the guide bundle of the DetailsContext. When
 * the bitmap arrives, onBitmapLoaded stores it and resizes the view, waiting for the first layout
 * if the width is not known yet. onMeasure and adjustSize both use getDesiredAspectRatio, which
 * uses a fixed ratio until a bitmap has been loaded.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.TintContextWrapper;

import com.sydato.android.view.XImageView;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.ui.util.LayoutUtil;
import com.squareup.picasso.Picasso;

import java.io.File;

public class BannerView extends XImageView {

    /**
     * Used until a bitmap gives a real ratio; e.g. a width of 800 divided by 2.6667 gives a height
     * of 299 after int truncation.
     */
    private static final float ASPECT_RATIO = 2.6667F;

    /**
     * Set to true once the first layout has finished, so getWidth returns a real value from then
     * on.
     */
    private boolean layoutRun = false;
    private Bitmap bitmap;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutUtil.afterLayout(this, new LayoutUtil.LayoutListener() {
            @Override
            public void onLayout() {
                layoutRun = true;
            }
        });
    }

    /**
     * Changes the height only when the current ratio differs; e.g. a width of 900 with a 1200x400
     * bitmap (ratio 3.0) gives a height of 300.
     */
    private void adjustSize() {
        float desiredAspect = getDesiredAspectRatio();
        if (desiredAspect != (float) getWidth() / getHeight()) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            params.height = (int) (getWidth() / desiredAspect);
            setLayoutParams(params);
        }
    }

    private float getDesiredAspectRatio() {
        if (bitmap == null) {
            return ASPECT_RATIO;
        }

        float desiredAspect = (float) bitmap.getWidth() / bitmap.getHeight();
        // A bitmap with zero width gives a ratio of 0, so the default ratio is used instead.
        return desiredAspect > 0 ? desiredAspect : ASPECT_RATIO;
    }

    @Override
    protected File getImageFile() {
        DetailsContext detailsContext;
        // AppCompat can wrap the view's context in a TintContextWrapper, so it is unwrapped here
        // to reach the DetailsContext.
        if (getContext() instanceof TintContextWrapper) {
            detailsContext = (DetailsContext) ((TintContextWrapper) getContext()).getBaseContext();
        } else {
            detailsContext = (DetailsContext) getContext();
        }

        String image = detailsContext.getImage();
        if (image == null) return null;

        File file = GuideBundleFactory.get(detailsContext.guide.getProductIdentifier(), detailsContext)
                .makeScaledBitmapFile(image);
        // The bundle reports a missing file with this sentinel path, which becomes null, the same
        // as having no image.
        if (file.getPath().equals("^#@!/file_not_found")) {
            return null;
        }
        return file;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        super.onBitmapLoaded(bitmap, loadedFrom);
        this.bitmap = bitmap;

        // Resizing needs a real width, so before the first layout it is deferred until layout has
        // run.
        if (layoutRun) {
            adjustSize();
        } else {
            LayoutUtil.afterLayout(this, new LayoutUtil.LayoutListener() {
                @Override
                public void onLayout() {
                    adjustSize();
                }
            });
        }

        setImageBitmap(bitmap);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to EXACTLY the width divided by the ratio, whatever height the
        // parent offered.
        super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(
                        (int) (MeasureSpec.getSize(widthMeasureSpec) / getDesiredAspectRatio()),
                        MeasureSpec.EXACTLY));
    }
}
