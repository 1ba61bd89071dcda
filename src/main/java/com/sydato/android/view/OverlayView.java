/*
 * Extends ImageView with PhotoViewAttacher's zoom and tap handling, plus a list of Overlay objects
 * drawn over the image. Taps go to overlays starting with the most recently attached, stopping at
 * the first one that returns true. Each draw passes the current image matrix to every overlay so
 * it can follow zoom and pan. The attacher is released when the view leaves the window and rebuilt
 * when it returns.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.Serializable;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class OverlayView extends ImageView {
    /**
     * Runs from the end of the list, so later overlays, which draw over earlier ones, get the tap
     * first.
     */
    private final PhotoViewAttacher.OnPhotoTapListener photoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {
        @Override
        public void onPhotoTap(View view, float x, float y) {
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i).onPhotoTap(x, y)) {
                    break;
                }
            }
        }
    };

    private final PhotoViewAttacher.OnViewTapListener viewTapListener = new PhotoViewAttacher.OnViewTapListener() {
        @Override
        public void onViewTap(View view, float x, float y) {
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i).onViewTap(view, x, y)) {
                    break;
                }
            }
        }
    };

    private final ArrayList<Overlay> overlays = new ArrayList<>();
    /**
     * Field initializers run in declaration order, so both tap listeners already exist when
     * initAttacher registers them here.
     */
    private PhotoViewAttacher attacher = initAttacher();
    private boolean attacherCleanedOnDetach;

    public OverlayView(Context context) {
        super(context);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private PhotoViewAttacher initAttacher() {
        PhotoViewAttacher attacher = new PhotoViewAttacher(this);

        attacher.setOnPhotoTapListener(photoTapListener);
        attacher.setOnViewTapListener(viewTapListener);
        attacher.setMaxScale(10f);

        return attacher;
    }

    /**
     * A drawable is required because overlays take their size from its intrinsic width and height.
     * Attaching an overlay twice to the same view does nothing. An overlay attached elsewhere is
     * first removed from that view's list, so it is in only one view's list at a time.
     */
    public void attach(Overlay overlay) {
        if (getDrawable() == null) {
            throw new RuntimeException("View must have drawable before attaching overlays.");
        }

        if (overlay.view == this) {
            return;
        }

        if (overlay.view != null) {
            overlay.view.overlays.remove(overlay);
        }

        overlays.add(overlay);

        overlay.view = this;
        overlay.onAttached();
    }

    protected void cleanup() {
        attacher.cleanup();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds the attacher only if onDetachedFromWindow cleaned it up, so the first attach
        // keeps the one built during construction.
        if (attacherCleanedOnDetach) {
            attacher = initAttacher();
            attacherCleanedOnDetach = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        attacher.cleanup();
        attacherCleanedOnDetach = true;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (Overlay overlay : overlays) {
            overlay.onDraw(getImageMatrix(), canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        for (Overlay overlay : overlays) {
            overlay.onSizeChanged(w, h);
        }
    }

    public abstract static class Overlay implements Serializable {
        /**
         * Transient, so a deserialized overlay starts detached and must be attached again.
         */
        private transient OverlayView view;

        protected void onAttached() {

        }

        /**
         * Valid only while attached, since view is dereferenced. The sizes are the drawable's
         * intrinsic pixels, not its on-screen size.
         */
        protected int getWidth() {
            return view.getDrawable().getIntrinsicWidth();
        }

        protected int getHeight() {
            return view.getDrawable().getIntrinsicHeight();
        }

        protected boolean isAttached() {
            return view != null;
        }

        protected void onDraw(Matrix matrix, Canvas canvas) {

        }

        protected void invalidate() {
            if (view != null) {
                view.invalidate();
            }
        }

        /**
         * Return true to consume the tap and keep it from reaching overlays attached earlier.
         */
        protected boolean onPhotoTap(float x, float y) {
            return false;
        }

        protected boolean onViewTap(View view, float x, float y) {
            return false;
        }

        protected void onSizeChanged(int w, int h) {

        }
    }
}
