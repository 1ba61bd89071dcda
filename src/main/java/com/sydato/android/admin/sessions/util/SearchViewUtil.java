/*
 * Static helpers that find an AppCompat SearchView's internal search and close icon ImageViews by
 * resource id, then swap their drawables or tint both with one color.
 */
package com.sydato.android.admin.sessions.util;

import android.graphics.PorterDuff;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.SearchView;

import com.sydato.android.R;

public class SearchViewUtil {
    public static void setCloseIcon(SearchView searchView, @DrawableRes int icon) {
        ((ImageView) searchView.findViewById(R.id.search_close_btn)).setImageResource(icon);
    }

    public static void setSearchIcon(SearchView searchView, @DrawableRes int icon) {
        ((ImageView) searchView.findViewById(R.id.search_button)).setImageResource(icon);
    }

    /**
     * Applies the same color to both the search icon and the close icon, and expects both views to
     * exist in the SearchView's layout.
     */
    public static void tint(SearchView searchView, @ColorRes int tintColor) {
        ImageView searchButton = searchView.findViewById(R.id.search_button);
        tint(searchButton, tintColor);

        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        tint(closeButton, tintColor);
    }

    private static void tint(ImageView imageView, @ColorRes int color) {
        // The color resource is resolved to an int first, and SRC_ATOP paints that color only
        // where the drawable is opaque, so the icon keeps its shape.
        imageView.setColorFilter(imageView.getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
    }
}
