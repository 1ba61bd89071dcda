/*
 * Shared base for feed cards that carry a list of guides and a detail url. Each subclass fixes the
 * card type and supplies its own title and icon.
 */
package com.sydato.android.home.feed.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sydato.persistence.home.HomeGuide;

import java.util.ArrayList;
import java.util.List;

/**
 * A card listing guides, with a "view all" link when the server has more of them.
 */
public abstract class GuidesItem extends HomeFeedItem {

    @SerializedName("guides")
    private List<HomeGuide> guides = new ArrayList<>();

    @SerializedName("detail_url")
    private String detailUrl;

    protected GuidesItem(String cardType) {
        super(cardType);
    }

    public List<HomeGuide> getGuides() {
        return guides;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public boolean hasMoreResults() {
        return !TextUtils.isEmpty(detailUrl);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GuidesItem)) {
            return false;
        }

        GuidesItem item = (GuidesItem) o;
        // The card type is compared too, so two cards of different kinds holding the same guides
        // are not equal.
        return getCardType().equals(item.getCardType())
                && guides.equals(item.guides)
                && TextUtils.equals(detailUrl, item.detailUrl);
    }

    @Override
    public int hashCode() {
        // Combines the card type and the guides and leaves out the url; equal items still hash
        // alike.
        return getCardType().hashCode() * 31 + guides.hashCode();
    }
}
