package com.sydato.android.app.activity.tour;

/** Notified when the enroute map has finished zooming to the next stop. */
public interface AnimationCompleteListener {
    /**
     * Carries no stop, so the listener has to know which stop the zoom was for.
     */
    void mapZoomAnimationComplete();
}
