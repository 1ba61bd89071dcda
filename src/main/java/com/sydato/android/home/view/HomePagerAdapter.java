/*
 * A fixed three-page adapter for the home ViewPager. It inflates one layout per position, adds it
 * to the container, and returns the view itself, so isViewFromObject can match pages by identity.
 */
package com.sydato.android.home.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.sydato.android.R;

public class HomePagerAdapter extends PagerAdapter {

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        @LayoutRes final int layoutResId;

        // Positions 0 to 2 map to my guides, explore and find guides. Any other position throws,
        // which matches the count of 3.
        switch (position) {
            case 0:
                layoutResId = R.layout.view_home_my_guides;
                break;
            case 1:
                layoutResId = R.layout.view_home_explore;
                break;
            case 2:
                layoutResId = R.layout.view_home_find_guides;
                break;
            default:
                throw new IndexOutOfBoundsException();
        }

        // Inflated without attaching so that the explicit addView below places the page in the
        // container.
        final View view = LayoutInflater.from(container.getContext()).inflate(layoutResId, container, false);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object; // Required by PagerAdapter
    }

}
