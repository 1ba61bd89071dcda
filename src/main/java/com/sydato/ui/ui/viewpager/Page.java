/*
 * Contract for a pager page that inflates its own view on demand.
 */
package com.sydato.ui.ui.viewpager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface Page {

    public View inflate(LayoutInflater inflater, ViewGroup container);
}
