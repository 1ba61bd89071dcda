package com.sydato.android.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

/**
 * A context carrying its own data to the views inflated with it: {@link #wrap} gives an inflater whose views
 * get this context, so they can read it.
 */
public class CustomContext extends ContextWrapper {

    public CustomContext(Context base) {
        super(base);
    }

    /**
     * Returns a new inflater and leaves the given one unchanged. Views inflated with it get this
     * context.
     */
    public LayoutInflater wrap(LayoutInflater inflater) {
        return inflater.cloneInContext(this);
    }
}
