/*
 * Toggles two groups of views from a compound button's checked state. One group is VISIBLE when
 * checked and GONE otherwise, and the other group does the reverse. The Builder collects both
 * groups and, if given a switch, applies that switch's current state once at build time. build
 * does not register the listener on any button.
 */
package com.sydato.android.view;

import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

public final class OnCheckedChangedVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    private View[] visibleWhenTrue;
    private View[] visibleWhenFalse;
    private SwitchCompat switchCompat;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        for (final View v : visibleWhenTrue) {
            v.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }

        for (final View v : visibleWhenFalse) {
            v.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        }
    }

    private OnCheckedChangedVisibilityListener() {
        super();
    }

    public static class Builder {
        /**
         * Default to empty arrays so the loops in onCheckedChanged run zero times for a group that
         * was never set.
         */
        private View[] showWhenTrue = new View[0];
        private View[] showWhenFalse = new View[0];
        private SwitchCompat switchCompat;

        public Builder notifyInitialState(SwitchCompat switchCompat) {
            this.switchCompat = switchCompat;
            return this;
        }

        public Builder showWhenFalse(View... showWhenFalse) {
            this.showWhenFalse = showWhenFalse;
            return this;
        }

        public Builder showWhenTrue(View... showWhenTrue) {
            this.showWhenTrue = showWhenTrue;
            return this;
        }

        public OnCheckedChangedVisibilityListener build() {
            OnCheckedChangedVisibilityListener listener = new OnCheckedChangedVisibilityListener();

            listener.visibleWhenTrue = showWhenTrue;
            listener.visibleWhenFalse = showWhenFalse;
            listener.switchCompat = switchCompat;

            // Syncs visibility at once: if the switch is already checked, the showWhenTrue views
            // appear and the showWhenFalse views hide before any change event.
            if (listener.switchCompat != null) {
                listener.onCheckedChanged(listener.switchCompat, listener.switchCompat.isChecked());
            }

            return listener;
        }
    }

}
