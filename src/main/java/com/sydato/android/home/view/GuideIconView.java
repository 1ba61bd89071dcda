/*
 * Shows a guide's icon from its details. The raw icon is used when present and non-empty, drawn
 * with rounded corners. Otherwise the older icon is used, flagged as framed so that
 * getTransformation cuts its frame using the same corner radius.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.android.R;
import com.sydato.android.home.feed.view.ImageSetImageView;
import com.sydato.android.home.util.OldGuideIconTransformation;
import com.sydato.android.util.RoundedTransformation;
import com.sydato.models.ImageSet;
import com.sydato.persistence.guide.GuideDetails;
import com.sydato.persistence.guideset.guide.Guide;
import com.squareup.picasso.Transformation;

/**
 * A guide's icon with rounded corners. Old icons carry a frame of their own, which is cut off.
 */
public class GuideIconView extends ImageSetImageView {

    private boolean imageHasFrame = false;

    public GuideIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageHasFrame(boolean imageHasFrame) {
        this.imageHasFrame = imageHasFrame;
    }

    public void setGuide(Guide guide) {
        GuideDetails details = guide.toGuideDetails();
        ImageSet iconRaw = details.getIconRaw();
        if (iconRaw != null && !iconRaw.isEmpty()) {
            // The flag is set before the image set, so a transformation chosen for this image
            // matches it.
            setImageHasFrame(false);
            setImageSet(iconRaw);
        } else {
            setImageHasFrame(true);
            setImageSet(details.getIcon());
        }
    }

    @Override
    protected Transformation getTransformation() {
        int radius = getResources().getDimensionPixelSize(R.dimen.base_corner_radius);
        // The flag is read on each call, so the choice follows the last setGuide or
        // setImageHasFrame call.
        return imageHasFrame ? new OldGuideIconTransformation(radius) : new RoundedTransformation(radius, 0);
    }
}
