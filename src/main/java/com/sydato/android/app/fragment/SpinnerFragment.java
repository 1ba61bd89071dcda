/*
 * Subclasses call initSpinner with their root view before addItem or setSelection, because both
 * use the spinner it creates. The spinner reports selections back to the subclass through
 * HeaderSpinner.Listener.
 */
package com.sydato.android.app.fragment;

import android.view.View;

import com.sydato.android.R;
import com.sydato.android.view.HeaderSpinner;
import com.sydato.module_common.fragment.GuideFragment;

/**
 * A guide fragment with a header spinner (its layout's spinner_container) choosing what it shows.
 */
public abstract class SpinnerFragment<T extends HeaderSpinner.Item> extends GuideFragment implements HeaderSpinner.Listener<T> {

    private HeaderSpinner<T> spinner;

    protected void initSpinner(View frame) {
        spinner = new HeaderSpinner<>(frame.findViewById(R.id.spinner_container));
        spinner.setListener(this);
    }

    protected void addItem(T item) {
        spinner.addItem(item);
    }

    protected void setSelection(int position) {
        spinner.setSelection(position);
    }
}
