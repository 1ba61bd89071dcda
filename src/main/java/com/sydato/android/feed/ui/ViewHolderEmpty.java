/*
 * Inflates the placeholder shown when a list has no items: the no-network layout when the device
 * is offline, otherwise the layout the caller passes in. Connectivity is checked only once, at
 * construction.
 */
package com.sydato.android.feed.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.util.NetworkUtil;

public class ViewHolderEmpty extends RecyclerView.ViewHolder {
    public ViewHolderEmpty(ViewGroup parent, @LayoutRes int emptyViewLayout) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(!NetworkUtil.isNetworkAvailable(parent.getContext()) ?
                        R.layout.view_empty_wifi : emptyViewLayout,
                        parent, false));
    }
}
