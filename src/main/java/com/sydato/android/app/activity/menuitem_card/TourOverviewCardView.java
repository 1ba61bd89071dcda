/*
 * A menu item card for a tour that shows the tour's headline, subtext and duration, plus an action
 * button. The button reads "view details" or "resume" depending on whether the tour has a stored
 * current stop. The tour comes from the "id" query parameter of the card URL or of the menu item
 * URL, and falls back to the guide's first tour when neither gives an id. The view registers with
 * the activity's lifecycle observable when built and unregisters on detach; on each resume it
 * refreshes the button label. The inherited card tap is turned off; taps go through the action
 * button, or through the whole card in low detail.
 */
package com.sydato.android.app.activity.menuitem_card;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.sydato.android.R;
import com.sydato.android.app.activity.tour.TourOverviewLabelCalculator;
import com.sydato.android.app.activity.tour.TourOverviewMapView;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.util.Util1;

import java.util.Collections;
import java.util.List;

public class TourOverviewCardView extends MenuItemCardView {

    private final ObservableActivity activity;
    private final TourPersistence tourPersistence;
    /**
     * Written as a side effect of getTour. It stays 0 until a tour is resolved, so until then
     * lookups fall back to the first tour.
     */
    private long tourId;
    private final TourPreferences tourPreferences;

    /**
     * Name of the URL query parameter that carries the tour id.
     */
    private final String ID = "id";
    /**
     * Looks up the same view id as the superclass's private cardView, so setting a listener here
     * replaces the superclass's listener on that view.
     */
    private CardView cardView;
    private TextView actionButton;

    private View highDetailView;
    private View lowDetailView;
    private ImageView iconView;
    private TourOverviewMapView mapView;
    private TextView headlineView;
    private TextView subtextView;
    private TextView durationView;

    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            navigateToTourOverview();
        }
    };

    @Override
    protected void onCardClick() {
        // Skipping the default on click behavior of launching uri.
    }

    public TourOverviewCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (ObservableActivity) context;
        // activityObserver is declared further down but is already set here, because field
        // initializers run before the constructor body.
        activity.activityObservable.register(activityObserver);
        // guideId was set by the superclass constructor.
        tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
        tourPreferences = Persistence.TOUR_PREFERENCES.get();
    }

    /**
     * With a positive id it looks up that tour. Otherwise it takes the first stored tour, or
     * returns null when there are none. In both cases tourId is updated to the resolved tour.
     */
    private GuideTour getTour(long id) {
        GuideTour tour;
        if (id > 0) {
            tourId = id;
            tour = tourPersistence.getGuideTour(id);
        } else {
            List<GuideTour> tours = tourPersistence != null ? tourPersistence.getGuideTours(): Collections.<GuideTour>emptyList();
            if (tours.isEmpty()) { return null; }
            tourId = tours.get(0).getId();
            tour = tours.get(0);
        }
        return tour;
    }

    /**
     * Reads the "id" query parameter from the URL of the menu item matching the card. A missing or
     * non-numeric parameter makes Long.valueOf throw NumberFormatException, which is caught, so
     * the result is 0 and getTour then falls back to the first tour.
     */
    private long getTourId() {
        MenuItemsPersistence menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId);
        long tourCardId = (card != null) ? card.getId() : 0;
        GuideMenuItem menuItem = menuItemsPersistence.getItem(tourCardId);
        long tourId = 0;
        if (menuItem != null) {
            String idParameter = getMenuItemParameter(menuItem, ID);
            try {
                tourId = Long.valueOf(idParameter);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }
        return tourId;
    }

    /**
     * A current stop position below 0 means no stop is recorded, which is treated as the tour not
     * yet begun.
     */
    private boolean isBeginningTour() {
        GuideTour tour = getTour(tourId);
        return (tour != null && tourPreferences.getCurrentStopPosition(productIdentifier, tour.getId()) < 0);
    }

    /**
     * Uses the stored menu item's URL and name, not the card's own fields, and tracks the launch
     * through navigateToMenuItem.
     */
    private void navigateToTourOverview() {
        if (card != null) {
            MenuItemsPersistence menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId);
            GuideMenuItem menuItem = menuItemsPersistence.getItem(card.getId());
            if (menuItem != null && !TextUtils.isEmpty(menuItem.getUrl())) {
                navigateToMenuItem(menuItem.getId(), menuItem.getUrl(), menuItem.getName());
            }
        }
    }

    private void setActionButtonLabel() {
        // When called from onFinishInflate, setItem has not run yet, so tourId is still 0 and the
        // label reflects the first tour.
        boolean isEntireTour = isBeginningTour();
        actionButton.setText((isEntireTour) ? R.string.VIEW_TOUR_DETAILS : R.string.RESUME_TOUR);
    }

    private void setDuration(GuideTour tour) {
        if (tourPersistence != null) {
            // The tour's stops feed the label calculator that produces the duration text.
            List<GuideTourStop> stops = tourPersistence.getTourStops(tour.getId());
            String durationLabel = new TourOverviewLabelCalculator (getContext(), tourPersistence, productIdentifier, stops).getLabel();
            durationView.setText(durationLabel);
        }
    }

    private void setHeadlineText(GuideTour tour) {
        String headline = tour.getHeadline();
        // An empty headline leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(headline)) {
            headlineView.setText(headline);
        }
    }

    private void setMapView() {
        boolean isGooglePlayServicesAvailable = Util1.isGooglePlayServicesAvailable(getContext());
        mapView.setVisibility(isGooglePlayServicesAvailable ? VISIBLE : GONE);
        mapView.setClickable(false);
    }

    private void setSubText(GuideTour tour) {
        String subText = tour.getHeadlineDescription();
        if (!TextUtils.isEmpty(subText)) {
            subtextView.setText(subText);
        } else {
            // Falls back to a formatted string built from the tour's name when the tour has no
            // headline description.
            subtextView.setText(getContext().getString(R.string.TOUR_OVERVIEW_CARD_SUBTEXT, tour.getName()));
        }
    }

    private ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void onLowMemory() {
            super.onLowMemory();
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            super.onPostCreate(savedInstanceState);
            // Kept on the view, but nothing shown here reads it back.
            TourOverviewCardView.this.savedInstanceState = savedInstanceState;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Re-evaluates the label on resume, so returning after starting a tour can switch it
            // to "resume".
            setActionButtonLabel();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
        }

    };

    private Bundle savedInstanceState;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in the constructor, so a detached view stops getting
        // lifecycle callbacks.
        activity.activityObservable.unregister(activityObserver);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cardView = (CardView) findViewById(R.id.cardView);
        iconView = (ImageView) findViewById(R.id.iconView);
        mapView = (TourOverviewMapView) findViewById(R.id.mapView);
        headlineView = (TextView) findViewById(R.id.title);
        subtextView = (TextView) findViewById(R.id.subtext);
        actionButton = (TextView) findViewById(R.id.actionButton);
        durationView = (TextView) findViewById(R.id.durationView);
        highDetailView = findViewById(R.id.highDetailView);
        lowDetailView = findViewById(R.id.lowDetailView);
        actionButton.setOnClickListener(actionClickListener);
        // The action button label is set as soon as the views exist, before any card is bound.
        setActionButtonLabel();
    }

    @Override
    public void setItem(MenuItemCard card) {
        if (card != null) {
            super.setItem(card);
            // Assigned again after super.setItem already stored it; the field is the superclass's
            // protected card.
            this.card = card;

            Uri uri = Uri.parse(card.getUrl());
            String idString = uri.getQueryParameter(ID);
            // An "id" parameter in the card's own URL wins; only when it is empty does this fall
            // back to the menu item's URL through getTourId.
            long id = TextUtils.isEmpty(idString)? getTourId() : Long.parseLong(uri.getQueryParameter(ID));

            GuideTour tour = getTour(id);

            if (tour != null) {
                setHeadlineText(tour);
                setSubText(tour);
                setDuration(tour);
            }

            // The map is hidden for every card, whatever its display type.
            mapView.setVisibility(GONE);

            // Cards that are not high detail show only the low-detail layout and make the whole
            // card open the tour overview, since the inherited tap does nothing. High-detail cards
            // keep the layout's default visibilities.
            if (!card.isDisplayTypeHigh()) {
                actionButton.setVisibility(GONE);
                durationView.setVisibility(GONE);
                highDetailView.setVisibility(GONE);
                lowDetailView.setVisibility(VISIBLE);
                cardView.setOnClickListener(actionClickListener);
            }
        }
    }
}
