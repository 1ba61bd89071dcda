package com.sydato.android.feature.alert;

import android.view.View;

/**
 * Where a {@link NotificationAlertView} points: the edge of its anchor (e.g. the user's avatar) and
 * the margins of the alert's bubble from that edge.
 */
public class AnchorViewInfo {

    public enum ALIGNMENT {
        START,
        END
    }

    private final ALIGNMENT alignment;
    private final int anchorEdge;
    private final int topMargin;
    private final int horizontalMargin;
    private final int verticalOffset;

    public AnchorViewInfo(ALIGNMENT alignment, View anchorView) {
        this(alignment,
                alignment == ALIGNMENT.END ? anchorView.getRight() : anchorView.getLeft(),
                anchorView.getBottom(),
                0,
                0);
    }

    public AnchorViewInfo(ALIGNMENT alignment, int anchorEdge, int topMargin, int horizontalMargin, int verticalOffset) {
        this.alignment = alignment;
        this.anchorEdge = anchorEdge;
        this.topMargin = topMargin;
        this.horizontalMargin = horizontalMargin;
        this.verticalOffset = verticalOffset;
    }

    public ALIGNMENT getAlignment() {
        return alignment;
    }

    public int getAnchorEdge() {
        return anchorEdge;
    }

    public int getTop() {
        return topMargin + verticalOffset;
    }

    public int getHorizontalMargin() {
        return horizontalMargin;
    }
}
