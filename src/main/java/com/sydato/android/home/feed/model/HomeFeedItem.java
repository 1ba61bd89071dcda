package com.sydato.android.home.feed.model;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.google.gson.annotations.SerializedName;

/**
 * A card of the home feed. The server names each card's kind in {@code card_type}.
 */
public abstract class HomeFeedItem {

    /**
     * Set by each subclass's constructor. Gson replaces it with the JSON card_type when the field
     * is present.
     */
    @SerializedName("card_type")
    private String cardType;

    protected HomeFeedItem(String cardType) {
        this.cardType = cardType;
    }

    public String getCardType() {
        return cardType;
    }

    /**
     * Each subclass supplies the string and drawable resources that head its card.
     */
    @StringRes
    public abstract int getTitleRes();

    @DrawableRes
    public abstract int getIconRes();
}
