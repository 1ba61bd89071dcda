/*
 * Linear layout that renders a list of LinkCategory objects, one inflated LinkCategoryView each,
 * and hides itself when there is nothing to show.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.sydato.ui.themeable.ChameleonGBLinearLayout;

import java.util.List;

public class LinksViewBase extends ChameleonGBLinearLayout {
    private final LayoutInflater inflater;

    public LinksViewBase(Context c, AttributeSet a) {
        super(c, a);
        inflater = LayoutInflater.from(c);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    /**
     * Removes existing children first, so each call replaces the content. A null or empty list
     * leaves the layout empty and GONE.
     */
    public void setLinks(List<LinkCategory> categories) {
        removeAllViews();
        if ((categories == null) || categories.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            for (LinkCategory category : categories) {
                LinkCategoryView view = LinkCategoryView.inflate(inflater, this);
                view.setCategory(category);
            }
        }
    }
}
