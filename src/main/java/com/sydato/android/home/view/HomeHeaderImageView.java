/*
 * A round header image for the current space. setSpace picks the content: a bundled logo for the
 * guidebook space, the space icon when one is set, or nothing otherwise. It enables elevation for
 * every space except the guidebook one. Where SdkUtil reports elevation support, an oval outline
 * and view elevation cast the shadow; otherwise onDraw paints a shadowed oval beneath the image.
 * The view measures itself square from the width spec, and the oval rect is kept matching that
 * square.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.view.ViewCompat;

import com.sydato.android.R;
import com.sydato.models.Image;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.CircleTransformation;
import com.sydato.ui.util.SdkUtil;
import com.sydato.util.DimensionUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class HomeHeaderImageView extends AppCompatImageView {
    /**
     * Bounds of the fallback shadow oval, refreshed in onMeasure and onSizeChanged.
     */
    private RectF oval = new RectF();
    // This allows us to remove the shadow for the Guidebook space
    private boolean isGuidebookSpace = false;
    /**
     * Used only for the fallback shadow. It draws with a shadow layer of 1 dp radius, offset 1 dp
     * left and 1 dp down.
     */
    private final Paint shadowPaint = new Paint();

    public HomeHeaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        shadowPaint.setAntiAlias(true);
        // radius, dx, dy
        shadowPaint.setShadowLayer(DimensionUtil.dpToPx(context, 1), DimensionUtil.dpToPx(context, -1), DimensionUtil.dpToPx(context, 1), ContextCompat.getColor(context, R.color.shadow));
        setFitsSystemWindows(false);
    }

    private void setElevated(boolean isElevated) {
        if (supportsElevation() && isElevated) {
            // The outline reads getWidth and getHeight each time it is queried, so the shadow
            // follows later size changes without being rebuilt.
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (supportsElevation()) {
                        outline.setOval(0, 0, getWidth(), getHeight());
                    }
                }
            });

            ViewCompat.setElevation(this, getResources().getDimension(R.dimen.homeHeaderImageElevation));
        } else {
            // The outline is cleared only where elevation is supported, but elevation is set to 0
            // on every platform level through ViewCompat.
            if (supportsElevation()) {
                setOutlineProvider(null);
            }
            ViewCompat.setElevation(this, 0);
        }
    }

    private boolean shouldElevate() {
        return !isGuidebookSpace;
    }

    private boolean supportsElevation() {
        return SdkUtil.supportsElevation();
    }

    private void updateImage(Space space) {
        // The icon is requested for a 112 dp bound; at density 2.0 that is 224 px.
        int maxSize = (int) (112f * getResources().getDisplayMetrics().density);

        Image icon = space.getIconImage().getBestForSize(maxSize, -2);
        if (icon == null) {
            setImageDrawable(null);

        } else if (SpacesManager.get().spaceExists(space.getUid())) {
            final Uri uri = Uri.parse(icon.getUrl());
            Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
            drawable.setCircular(true);
            setImageDrawable(drawable);

        } else {
            // Otherwise Picasso loads the URL asynchronously and applies CircleTransformation
            // before setting the image.
            RequestCreator creator = Picasso.with(getContext()).load(icon.getUrl());
            creator.transform(new CircleTransformation());
            creator.into(this);
        }

        // Applied after every branch, including the one that clears the image.
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shadow oval is drawn before super.onDraw, so it sits beneath the image. It appears
        // only when real elevation is unavailable and the space is not the guidebook one.
        if(!supportsElevation() && shouldElevate()){
            canvas.drawOval(oval, shadowPaint);
        }
        super.onDraw(canvas);
    }

    // Measured as a square using the width spec for both dimensions
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec twice makes the height always equal the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        // getWidth and getHeight still hold the last layout's size here; onSizeChanged sets the
        // oval from the new size.
        oval.set(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The width is used for both sides so the oval stays a circle matching the square
        // measurement.
        oval.set(0, 0, w, w);
    }

    public void setSpace(Space currentSpace) {
        isGuidebookSpace = AppThemeUtil.isGuidebookSpace(getContext(), currentSpace);
        // Invalidating makes onDraw re-check shouldElevate with the new flag.
        invalidate();
        setElevated(!isGuidebookSpace);
        if (isGuidebookSpace) {
            // We want a vector image on SDK >= 24 and raster on others
            if (Build.VERSION.SDK_INT >= 24) {
                setImageResource(R.drawable.ic_guidebook_logo);
            } else {
                setImageResource(R.drawable.img_logo_discovery);
            }
            // FIT_CENTER shows the whole logo, unlike the CENTER_CROP used for space icons.
            setScaleType(ScaleType.FIT_CENTER);
        } else if (currentSpace.getIconImage() != null) {
            updateImage(currentSpace);
        } else {
            setImageDrawable(null);
        }

        // Clear the old background
        setBackground(null);
    }
}
