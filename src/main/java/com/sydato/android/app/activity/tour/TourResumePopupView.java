/*
 * Popup offering two choices when a tour can be resumed: resume at a named stop, or begin a new
 * tour. bind clears the container and adds one row per choice, with a divider between the rows.
 * Each row runs the caller's listener and then dismisses the popup. show places the popup at an
 * absolute window position, centered horizontally above the anchor, instead of using the base
 * drop-down, and it does not apply the background dim.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTourMediaTrack;

import java.util.List;

public class TourResumePopupView extends TourPopupView {
    /**
     * Shadows the base class container, cast to ViewGroup so rows and dividers can be added to it.
     */
    private final ViewGroup container;

    private final LayoutInflater inflater;

    private final TourPreferences tourPreferences;
    private final String productIdentifier;
    private final long guideId;
    private List<GuideTourMediaTrack> tracks;

    public TourResumePopupView(View anchor, Activity activity, TourPreferences tourPreferences, String productIdentifier, long guideId) {
        super(anchor, activity);
        this.tourPreferences = tourPreferences;
        this.productIdentifier = productIdentifier;
        this.guideId = guideId;

        container = (ViewGroup) super.container;

        inflater = LayoutInflater.from(container.getContext());
    }

    /**
     * Each row closes the popup after its action. The caller's listener runs first, so it still
     * sees the popup showing.
     */
    private View.OnClickListener getListenerThenDismissPopup(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                popup.dismiss();
            }
        };
    }

    private MenuItem addView(String title) {
        // A divider goes before every row except the first, so two rows give row, divider, row.
        if (container.getChildCount() != 0) {
            View divider = inflater.inflate(R.layout.item_popup_divider, container, false);
            container.addView(divider);
        }

        // Inflated without attaching, so the container's layout params apply, and then added
        // explicitly.
        View view = inflater.inflate(R.layout.view_tour_resume_popup_row, container, false);
        MenuItem item = new MenuItem(view);
        item.title.setText(title);
        container.addView(view);

        return item;
    }

    private class MenuItem {
        private final View view;
        private final TextView title;

        private MenuItem(View itemView) {
            this.view = itemView;
            this.title = (TextView) itemView.findViewById(R.id.menuTitle);
        }
    }

    @Override
    public void show() {
        // The position is worked out before showing, from the content view's natural size under
        // unspecified measure specs.
        int[] xy =  calculatePopupPosition();

        popup.setAnimationStyle(R.style.Animations_DropDownDown);
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, xy[0], xy[1]);
    }

    // Centers the popup horizontally, just above the anchor.
    private int[] calculatePopupPosition() {
        View contentView = popup.getContentView();
        int popupWidth=0;
        int popupHeight=0;

        if (contentView != null) {
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popupWidth = contentView.getMeasuredWidth();
            popupHeight = contentView.getMeasuredHeight();
        }

        int anchorHeight = anchor.getMeasuredHeight();
        Rect visibleFrame = new Rect();
        anchor.getWindowVisibleDisplayFrame(visibleFrame);

        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        visibleFrame.offset(location[0], location[1]);

        // A 1080 px frame right edge and a 600 px popup give x = |540 - 300| = 240. A top of 1500,
        // a popup height of 400 and an anchor height of 100 give y = |1500 - 400 - 50| = 1050.
        // Math.abs turns any negative result positive.
        return new int[]{
                Math.abs(visibleFrame.right / 2 - popupWidth / 2),
                Math.abs(visibleFrame.top - popupHeight - anchorHeight / 2)
        };
    }

    private Context getContext() {
        return container.getContext();
    }

    public void bind(String stopName, List<GuideTourMediaTrack> tracks, View.OnClickListener resumeListener, View.OnClickListener beginNewTourListener) {
        // Clearing first keeps a repeated bind from stacking rows, and with the container empty
        // the first row gets no divider.
        container.removeAllViews();
        addResumeTourAtStop(stopName, resumeListener);
        addBeginNewTourItem(beginNewTourListener);
        this.tracks = tracks;
    }

    private void addResumeTourAtStop(String stopName, View.OnClickListener listener) {
        Resources resources = getContext().getResources();
        // The stop name is inserted into the RESUME_AT_STOP format string.
        MenuItem item = addView(resources.getString(R.string.RESUME_AT_STOP, stopName));
        item.view.setOnClickListener(getListenerThenDismissPopup(listener));
    }

    private void addBeginNewTourItem(View.OnClickListener listener) {
        MenuItem item = addView(getContext().getString(R.string.BEGIN_NEW_TOUR));
        item.view.setOnClickListener(getListenerThenDismissPopup(listener));
    }

    @Override
    protected int getPopupResource() {
        return R.layout.view_tour_resume_popup;
    }
}
