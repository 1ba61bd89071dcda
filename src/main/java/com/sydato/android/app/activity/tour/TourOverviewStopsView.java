/*
 * Renders a numbered list of tour stop names inside a child container that is looked up after
 * inflation. Each stop gets one text row, with a thin keyline between consecutive rows. setStops
 * rebuilds the whole list on every call, so it can only run after onFinishInflate has found the
 * container.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.ui.util.AppThemeUtil;

import java.util.List;

public class TourOverviewStopsView extends LinearLayout {
    /**
     * Stays null until onFinishInflate runs, and setStops and addItem both need it set.
     */
    private ViewGroup listContainer;

    public TourOverviewStopsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listContainer = this.findViewById(R.id.listContainer);
    }

    private void addItem(String title) {
        TextView titleView = new TextView(getContext());
        titleView.setTextAppearance(getContext(), R.style.TourItemText);

        ViewGroup.LayoutParams matchWrap = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setTextColor(AppThemeUtil.getColor(getContext(), R.color.row_text_main));
        titleView.setLayoutParams(matchWrap);

        titleView.setText(title);

        // Minimum height and vertical padding come from dimension resources, so every row keeps
        // the same touch height even when its title is short.
        int minHeight = getResources().getDimensionPixelSize(R.dimen.row_min_height);
        titleView.setMinHeight(minHeight);
        titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        int vPadding = getResources().getDimensionPixelSize(R.dimen.row_min_v_padding);
        // Left padding is zero so the text lines up with the container edge; only the right side
        // gets the base horizontal padding.
        titleView.setPadding(0, vPadding, getResources().getDimensionPixelSize(R.dimen.base_h_padding), vPadding);
        listContainer.addView(titleView);
    }

    private View createDivider() {
        View div = new View(getContext());
        div.setBackgroundColor(AppThemeUtil.getColor(getContext(), R.color.row_keyline));
        div.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.row_divider_height)));
        return div;
    }

    public void setStops(List<String> stops) {
        // Clearing first makes repeated calls replace the list rather than append to it.
        listContainer.removeAllViews();
        for (int i = 0; i < stops.size(); i++) {
            // Numbering is 1-based, so the stops ["Gate", "Hall"] become "1. Gate" and "2. Hall".
            addItem((i + 1) + ". " + stops.get(i));
            // A divider follows every row except the last, so n stops give n rows and n-1
            // dividers, and an empty list leaves the container empty.
            if (i < stops.size() - 1) listContainer.addView(createDivider());
        }
    }
}
