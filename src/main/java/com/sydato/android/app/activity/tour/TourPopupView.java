/*
 * Base for the tour popups built on PopupView. It dims the activity background while a popup is
 * shown and clears the dim when the popup is dismissed. It also dismisses the popup when a touch
 * on the content root lands outside the content region's bounds. show opens the popup as a
 * drop-down over the anchor, pulled up by the anchor's own height and moved right by a fixed
 * offset.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.sydato.android.R;
import com.sydato.android.view.PopupView;
import com.sydato.ui.util.DimBackgroundUtil;

public abstract class TourPopupView extends PopupView {

    protected final Activity activity;
    /**
     * Measured once in the constructor and used as the negative vertical offset in show.
     */
    private int anchorHeight = 0;

    public TourPopupView(View anchor, final Activity activity) {
        super(anchor);
        // measure(0, 0) passes an unspecified spec on both axes, so this records the anchor's
        // natural height, not its laid-out height.
        measureAnchorView();
        handleTouchingMarginRegions(popup.getContentView());
        this.activity = activity;

        // Whatever closes the popup goes through this listener, so the dim applied in show is
        // cleared on any dismissal.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DimBackgroundUtil.INSTANCE.clearDim(activity);
            }
        });
    }

    private void dimBackground() {
        DimBackgroundUtil.INSTANCE.applyAppBgdDim(activity);
    }

    // Dismisses the popup when a touch lands outside the content region.
    private void handleTouchingMarginRegions(View contentView) {
        final Rect contentRect = new Rect();
        final View contentRegion = contentView.findViewById(R.id.contentRegion);

        if (contentRegion != null) {
            // The hit rect is only meaningful after layout, so it is captured on the first
            // pre-draw, and the listener then removes itself. Until that happens contentRect is
            // empty, contains() returns false, and any touch dismisses the popup.
            contentRegion.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            contentRegion.getViewTreeObserver().removeOnPreDrawListener(this);
                            contentRegion.getHitRect(contentRect);
                            return true;
                        }
                    });
        }

        View contentRootView = contentView.findViewById(R.id.contentRootView);
        if (contentRootView != null) {
            contentRootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!contentRect.contains((int) event.getX(), (int) event.getY())) {
                        TourPopupView.this.dismiss();
                    }
                    // Returning false leaves the event unconsumed, so the view's normal touch
                    // handling still runs.
                    return false;
                }
            });
        }
    }

    private void measureAnchorView() {
        anchor.measure(0, 0);
        anchorHeight = anchor.getMeasuredHeight();
    }

    public void dismiss() {
        popup.dismiss();
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void show() {
        popup.setAnimationStyle(R.style.Animations_DropDownDown);
        int additionalPadding = anchorHeight;
        int xOffset = 20;
        // A negative offset equal to the anchor height moves the drop-down up so its top meets the
        // anchor's top; a 48 px anchor gives yOffset -48.
        int yOffset = -anchorHeight;

        popup.showAsDropDown(anchor, xOffset, yOffset);
        // The dim is applied after the popup is shown and is removed by the dismiss listener.
        dimBackground();
    }

}
