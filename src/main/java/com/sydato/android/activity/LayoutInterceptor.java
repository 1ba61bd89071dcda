package com.sydato.android.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Filters the elements an inflater inflates: an element some {@link Filter} refuses is replaced by an empty,
 * gone view (its children land in it unseen); everything else is inflated as usual.
 */
public class LayoutInterceptor implements LayoutInflater.Factory2 {

    private final Filter[] filters;

    private LayoutInterceptor(Filter[] filters) {
        this.filters = filters;
    }

    /**
     * Installs the filters on an inflater that has no factory of its own yet, such as a clone
     * ({@link LayoutInflater#cloneInContext}); the factory it already inherits still creates the allowed views.
     */
    public static void apply(LayoutInflater inflater, Filter... filters) {
        // An inflater takes setFactory2 only once, and a second call throws. This is why it must
        // be a fresh clone.
        inflater.setFactory2(new LayoutInterceptor(filters));
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // The parent plays no part in filtering.
        return onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // The first filter that refuses decides. With no filters, every element is inflated
        // normally.
        for (Filter filter : filters) {
            if (!filter.allow(name, context, attrs)) {
                // This is a ViewGroup, not a bare View, so the refused element's children can
                // still be added to it.
                View hidden = new FrameLayout(context);
                hidden.setVisibility(View.GONE);
                return hidden;
            }
        }
        // Null hands creation back to the inflater's inherited factory or its default.
        return null;
    }
}
