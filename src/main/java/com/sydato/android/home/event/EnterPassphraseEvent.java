/*
 * Home event for the user choosing to enter a passphrase: it forces the app bar open and scrolls
 * to the top, but leaves the list free to scroll.
 */
package com.sydato.android.home.event;

/**
 * Event published when the user indicates they'd like to enter a passphrase.
 */
public class EnterPassphraseEvent extends HomeEvent {

    /**
     * Records whether the request came from the passphrase card, for listeners that react
     * differently by source.
     */
    private boolean isPassphraseCard;

    public EnterPassphraseEvent(boolean isPassphraseCard) {
        this.isPassphraseCard = isPassphraseCard;
    }

    public boolean isPassphraseCard() {
        return isPassphraseCard;
    }

    @Override
    public boolean isAppBarExpanded() {
        // Open is required, not just preferred, because forceAppBarExpansion below also returns
        // true.
        return true;
    }

    @Override
    public boolean forceAppBarExpansion() {
        return true;
    }

    @Override
    public boolean shouldScrollToTop() {
        return true;
    }

    @Override
    public boolean shouldBlockScrolling() {
        // Unlike ScanSelectedEvent, scrolling stays allowed.
        return false;
    }
}
