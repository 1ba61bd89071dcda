/*
 * Maps the on-screen scanning frame into preview-image coordinates and reuses the first mapped
 * rect for all later calls, whatever preview size they pass. createViewFinderView stores the
 * CustomViewFinderView it creates, and getFramingRectInPreview reads that stored view, so the view
 * finder must be created first.
 */
package com.sydato.android.controller.embedded.scanner;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class AppZXingScannerView extends ZXingScannerView {

    private Rect mFramingRectInPreview;
    private ViewFinderView mViewFinderView;

    public AppZXingScannerView(Context context) {
        super(context);
    }

    public AppZXingScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public synchronized Rect getFramingRectInPreview(int previewWidth, int previewHeight) {
        // cache the framing rect
        if (mFramingRectInPreview == null) {
            Rect framingRect = mViewFinderView.getFramingRect();
            int viewFinderViewWidth = mViewFinderView.getWidth();
            int viewFinderViewHeight = mViewFinderView.getHeight();
            // An unmeasured view has zero size. Returning null here avoids dividing by zero and
            // leaves the cache empty, so a later call tries again.
            if (framingRect == null || viewFinderViewWidth == 0 || viewFinderViewHeight == 0) {
                return null;
            }


            Rect newRect = new Rect(framingRect);
            // Multiplies before the integer division, so a left edge of 100 in a 1000-wide view
            // with a 1920-wide preview becomes 100 * 1920 / 1000 = 192.
            newRect.left = newRect.left * previewWidth / viewFinderViewWidth;
            newRect.right = newRect.right * previewWidth / viewFinderViewWidth;
            newRect.top = newRect.top * previewHeight / viewFinderViewHeight;
            newRect.bottom = newRect.bottom * previewHeight / viewFinderViewHeight;

            mFramingRectInPreview = newRect;
        }

        return mFramingRectInPreview;
    }

    @Override
    protected IViewFinder createViewFinderView(Context context) {
        return mViewFinderView = new CustomViewFinderView(context);
    }
}
