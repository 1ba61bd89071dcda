package com.sydato.android.activity;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Decides whether a layout element is inflated, from its tag name and attributes.
 */
public interface Filter {

    /**
     * Returning false for an element makes LayoutInterceptor hide it, children included.
     */
    boolean allow(String name, Context context, AttributeSet attrs);
}
