/*
 * Backs a ViewPager with a mutable list of pages and inflates a page's view when the pager asks
 * for its position. Each inflated view is mapped back to its page, so after a list change the
 * pager can learn whether a shown view's page moved or is gone. Every mutator ends with
 * notifyDataSetChanged, which makes the pager ask getItemPosition about each live view.
 */
package com.sydato.ui.ui.viewpager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple view pager adapter that will load a simple view
 * from a layout resource for each page.  Call removePage() and addPage() to remove
 * and add pages respectively.
 */
public class ViewPagerAdapter<T extends Page> extends PagerAdapter {

    private final LayoutInflater inflater;

    public ViewPagerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * setPages stores the caller's list itself rather than a copy, so edits made through the
     * caller's reference only show after a notifyDataSetChanged call.
     */
    private List<T> pages = new ArrayList<>();

    private final Map<Object, T> viewPages = new HashMap<>();

    public void setPages(List<T> pages) {
        if (pages == null) {
            throw new NullPointerException();
        }
        this.pages = pages;
        notifyDataSetChanged();
    }

    public void removePage(T page) {
        pages.remove(page);
        notifyDataSetChanged();
    }

    public void addPage(T page) {
        pages.add(page);
        notifyDataSetChanged();
    }

    public void addPage(int index, T page) {
        pages.add(index, page);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    public T getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        T page = viewPages.get(object);
        int index = (page == null) ? -1 : pages.indexOf(page);
        return (index == -1) ? POSITION_NONE : index;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        viewPages.remove(object);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        T page = pages.get(position);
        View v = page.inflate(inflater, container);
        viewPages.put(v, page);
        container.addView(v);
        return v;
    }
}
