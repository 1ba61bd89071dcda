/*
 * Holds the data for one card: id, title, card type, display type, icon and url. Cards come either
 * from the three-argument constructor, which defaults to a low display with an empty url and icon,
 * or from Builder, which leaves icon, url and display type null unless they are set. The
 * isDisplayType checks ignore case, so "HIGH" counts as high, and a null display type makes all
 * three false.
 */
package com.sydato.android.app.activity.menuitem_card;

public class MenuItemCard {

    /**
     * Card type strings, which the adapter maps to view types.
     */
    public static final String TYPE_BASIC = "basic";
    public static final String TYPE_CUSTOM_LIST = "custom_list";
    public static final String TYPE_TOUR = "tour";
    public static final String TYPE_FOLDER = "folder";

    /**
     * Display type strings matched by the isDisplayType methods.
     */
    public static final String DISPLAY_TYPE_HIGH = "high";
    public static final String DISPLAY_TYPE_MEDIUM = "medium";
    public static final String DISPLAY_TYPE_LOW = "low";

    private String cardType;

    private long id;

    private String title;

    private String icon;

    private String displayType;

    private String url;

    public String getCardType() {
        return cardType;
    }

    public String getDisplayType() {
        return displayType;
    }

    public String getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDisplayTypeHigh() {
        return DISPLAY_TYPE_HIGH.equalsIgnoreCase(displayType);
    }

    public boolean isDisplayTypeLow() {
        return DISPLAY_TYPE_LOW.equalsIgnoreCase(displayType);
    }

    public boolean isDisplayTypeMedium() {
        return DISPLAY_TYPE_MEDIUM.equalsIgnoreCase(displayType);
    }

    public MenuItemCard(long id, String title, String cardType) {
        this.id = id;
        this.title = title;
        this.cardType = cardType;
        this.displayType = DISPLAY_TYPE_LOW;
        this.url = "";
        this.icon = "";
    }

    /**
     * Copies the builder's fields as they are, so optional fields that were never set stay null.
     */
    private MenuItemCard(Builder builder) {
        this.id = builder.id;
        this.title = builder.title;
        this.cardType = builder.cardType;
        this.displayType = builder.displayType;
        this.url = builder.url;
        this.icon = builder.icon;
    }

    /**
     * id, title and card type are fixed when the builder is created. The rest are optional setters
     * that return the builder for chaining.
     */
    public static class Builder {

        private final long id;

        private final String title;

        private final String cardType;

        private String icon;

        private String url;

        private String displayType;

        public Builder(long id, String title, String cardType) {
            this.id = id;
            this.title = title;
            this.cardType = cardType;
        }

        public MenuItemCard build() {
            return new MenuItemCard(this);
        }

        public Builder displayType(String displayType) {
            this.displayType = displayType;
            return this;
        }

        public Builder icon(String icon) {
            this.icon = icon;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }
    }

}
