package com.sydato.android.model;

/**
 * An interface that allows implementing a function that returns the view type for the item at a given position.
 */
public interface ViewTypeObject {
    int getViewType(int position);
}
