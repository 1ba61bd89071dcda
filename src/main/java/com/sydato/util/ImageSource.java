package com.sydato.util;

/**
 * An image that can be put on a target (an ImageView, an ActionBar icon, ...).
 */
public interface ImageSource<T> {

    void set(T target);
}
