/*
 * A floating button that, when tapped, logs an analytics event and opens the full-screen tour map
 * for the guide and tour last passed to setTour. The host switches it between an en-route look and
 * an at-stop look. Each look re-tints both the background and the skip icon.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sydato.android.R;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.DrawableUtil;

/** Opens the tour's full-screen map, where another stop can be picked to go to next. */
public class TourSkipDestinationFabView extends FloatingActionButton implements View.OnClickListener {

    private final TourMetrics tourMetrics = new TourMetrics();
    /**
     * Both ids stay 0 until setTour is called. onClick uses whatever they hold at the moment of
     * the tap.
     */
    private long guideId;
    private long tourId;

    public TourSkipDestinationFabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        setContentDescription(context.getString(R.string.SKIP_TO_DESTINATION));
    }

    private void theme(int backgroundColorId, int iconColorId) {
        setBackgroundTintList(ColorStateList.valueOf(AppThemeUtil.getColor(getContext(), backgroundColorId)));
        setImageDrawable(DrawableUtil.tint(getContext(), R.drawable.ic_skip_destination_24, iconColorId));
    }

    public void themeForEnroute() {
        // En route the colours are the nav bar's, inverted: the nav bar text colour fills the
        // button and the nav bar background colour tints the icon.
        theme(R.color.navbar_text_main, R.color.navbar_bgd);
    }

    public void themeForStop() {
        theme(R.color.button_primary_bgd, R.color.button_primary_text);
    }

    public void setTour(String productIdentifier, long guideId, long tourId) {
        this.guideId = guideId;
        this.tourId = tourId;
    }

    @Override
    public void onClick(View view) {
        tourMetrics.trackTourSkipToDestinationOpened(tourId);
        // The cast requires the button to be inflated with an Activity as its context.
        TourFullscreenMapActivity.start((Activity) getContext(), guideId, tourId);
    }
}
