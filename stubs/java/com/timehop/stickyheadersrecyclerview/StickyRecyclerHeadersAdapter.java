// Stand-in for the adapter interface of timehop sticky-headers-recyclerview 0.4.3 (the served AAR is built on android.support's RecyclerView, which this AndroidX build lacks, and no Jetifier runs here).
package com.timehop.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows fall into sections, each under a header row that a decoration draws.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
