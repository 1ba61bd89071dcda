package com.sydato.android.app.activity.tour;

/** How a tour is taken: walking it on site, or following it from afar. */
public enum TourType {
    LOCAL,
    REMOTE
}
