/*
 * Describes a row's action button: each state carries an image resource, a background resource and
 * the actions it offers, or a text label instead.
 */
package com.sydato.android.model;

import com.sydato.android.R;

public enum ActionButtonState {
    ACTIVE(R.color.trans, R.color.trans, Action.CANCEL),
    OUTBOUND(R.drawable.ic_row_pending, R.drawable.row_selector, Action.CANCEL),
    INBOUND(R.drawable.ic_row_add, R.drawable.row_selector, Action.ACCEPT, Action.REJECT),
    NOT_CONNECTED(R.drawable.ic_row_add, R.drawable.row_selector, Action.CONNECT),
    YOU;

    private final int imageResource;
    private final int backgroundResource;
    private final Action[] actions;
    private final int text;
    ActionButtonState(int imageResource, int backgroundResource, Action... actions) {
        this.imageResource = imageResource;
        this.backgroundResource = backgroundResource;
        this.actions = actions;
        this.text = 0;
    }

    /**
     * YOU is the only state built by this constructor, with no image or background (0), no actions
     * and a text resource; every other state gets text 0, so getText is nonzero only for YOU.
     */
    ActionButtonState() {
        this.imageResource = 0;
        this.backgroundResource = 0;
        this.actions = new Action[] {};
        this.text = R.string.YOU;
    }

    public Action[] getActions() {
        return actions;
    }

    public int getBackgroundResource() {
        return backgroundResource;
    }

    public int getImageResource() {
        return imageResource;
    }

    public int getText() {
        return text;
    }
}
