/*
 * Gives a view an outline the size of its bounds with rounded corners and turns on clipping to
 * that outline, so the content and the shadow both follow the rounded shape.
 */
package com.sydato.ui.util;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.sydato.ui.R;

/**
 * Clips (and shadows) a view to its bounds with rounded corners
 */
public class RoundedCornerOutlineProvider extends ViewOutlineProvider {

    private final float cornerRadius;

    public RoundedCornerOutlineProvider(Context context) {
        // Uses the app's base corner radius dimension, already converted to pixels.
        this(context.getResources().getDimension(R.dimen.base_corner_radius));
    }

    public RoundedCornerOutlineProvider(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
        // Clipping is switched on here, so any view using this provider is clipped once its
        // outline is first computed.
        view.setClipToOutline(true);
    }
}
