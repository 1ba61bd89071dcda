/*
 * Shows a space's icon image cropped to a circle over a colored oval, using the Picasso request
 * hooks of ImageSetImageView. setSpace records the space and colors the shared oval, using the
 * theme's NAVBAR_BGD for a Space and row_icon_secondary for a Subspace. It sets the oval as
 * background and hands the icon image set to the base. attachPlaceholder uses that oval as
 * placeholder and error image, and falls back to circle_placeholder while no space is set.
 * attachMemoryPolicy skips Picasso's memory cache after setCache(false).
 */
package com.sydato.android.spaces.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.home.feed.view.ImageSetImageView;
import com.sydato.models.Subspace;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.Space;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.CircleTransformation;
import com.sydato.ui.util.SdkUtil;
import com.sydato.ui.util.ShapeBuilder;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

public class SpaceIconView extends ImageSetImageView {
    /**
     * One drawable serves as background, Picasso placeholder and error image, so recoloring it in
     * setSpace changes all three.
     */
    private ShapeDrawable placeholder = new ShapeDrawable(ShapeBuilder.oval().build());
    private Subspace space;
    private boolean cache = true;

    public SpaceIconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (SdkUtil.supportsElevation()) {
            setOutlineProvider(new ViewOutlineProvider() {
                @TargetApi(21)
                @Override
                public void getOutline(View view, Outline outline) {
                    // Reads the size each time the outline is requested, so the oval shadow
                    // follows the view's current bounds.
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
        }

        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    protected RequestCreator attachMemoryPolicy(RequestCreator requestCreator) {
        if (!cache) {
            requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
        }

        return requestCreator;
    }

    @Override
    protected RequestCreator attachPlaceholder(RequestCreator requestCreator) {
        if (space == null) {
            requestCreator.placeholder(R.drawable.circle_placeholder);
            requestCreator.error(R.drawable.circle_placeholder);
        } else {
            requestCreator.placeholder(placeholder);
            requestCreator.error(placeholder);
        }

        return requestCreator;
    }

    @Override
    protected Transformation getTransformation() {
        return new CircleTransformation();
    }

    @Override
    public int getPlaceholder() {
        return R.drawable.circle_placeholder;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public void setSpace(Space space) {
        // The space is stored before setImageSet, so attachPlaceholder sees a non-null space for
        // any request that call makes.
        this.space = space.toSubspace();
        placeholder.getPaint().setColor(space.getTheme().get(ThemeColor.NAVBAR_BGD));
        setBackground(placeholder);
        setImageSet(space.getIconImage());
    }

    public void setSpace(Subspace space) {
        this.space = space;

        placeholder.getPaint().setColor(AppThemeUtil.getColor(getContext(), R.color.row_icon_secondary));
        setBackground(placeholder);
        setImageSet(space.getIconImage());
    }
}
