/*
 * Feed card model filled by Gson: a list of categories plus a detail url whose presence means more
 * categories exist.
 */
package com.sydato.android.home.feed.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.R;
import com.sydato.persistence.home.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * The card of the space's guide categories, with a "view all" link when the server has more of them.
 */
public class CategoriesItem extends HomeFeedItem {

    /**
     * Starts as an empty list, which Gson's no-argument construction keeps when the JSON has no
     * categories key.
     */
    @SerializedName("categories")
    private List<Category> categories = new ArrayList<>();

    @SerializedName("detail_url")
    private String detailUrl;

    public CategoriesItem() {
        super("categories");
    }

    public List<Category> getCategories() {
        return categories;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    /**
     * False for a null or empty url.
     */
    public boolean hasMoreResults() {
        return !TextUtils.isEmpty(detailUrl);
    }

    @Override
    public int getTitleRes() {
        return R.string.CATEGORIES;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_home_card_categories;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CategoriesItem)) {
            return false;
        }

        CategoriesItem item = (CategoriesItem) o;
        // TextUtils.equals lets two null urls match.
        return categories.equals(item.categories) && TextUtils.equals(detailUrl, item.detailUrl);
    }

    @Override
    public int hashCode() {
        // Hashes only the list, which stays consistent with equals.
        return categories.hashCode();
    }
}
