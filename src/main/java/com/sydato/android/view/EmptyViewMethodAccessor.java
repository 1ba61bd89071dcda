package com.sydato.android.view;

import android.view.View;

/**
 * Implemented by views that show a separate view while their adapter is empty.
 */
public interface EmptyViewMethodAccessor {
    /**
     * Sets the view to show if the adapter is empty
     */
    void setEmptyView(View emptyView);

    void setEmptyViewInternal(View emptyView);
}
