/*
 * Display model for one folder row: an id of any type, main and optional sub text, an icon image,
 * a left indicator resource, a right indicator image, and badge text prepared once in the
 * constructor.
 */
package com.sydato.android.model;

import android.widget.ImageView;

import com.sydato.util.ImageSource;

public class DefaultFolderItem<ICON, ID> {

    private ID id;
    private String text;
    private String subText;
    private ImageSource<ImageView> iconResource;
    private int leftIndicatorResource;
    private ImageSource<ImageView> rightIndicator;
    private String badgeText;

    /**
     * Form without sub text; it delegates with subText null.
     */
    public DefaultFolderItem(ID id, String text, ImageSource<ImageView> iconResource, int leftIndicatorResource, ImageSource<ImageView> rightIndicator, long badge) {
        this(id, text, null, iconResource, leftIndicatorResource, rightIndicator, badge);
    }

    public DefaultFolderItem(ID id, String text, String subText, ImageSource<ImageView> iconResource, int leftIndicatorResource, ImageSource<ImageView> rightIndicator, long badge) {
        this.id = id;
        this.text = text;
        this.subText = subText;
        this.iconResource = iconResource;
        this.leftIndicatorResource = leftIndicatorResource;
        this.rightIndicator = rightIndicator;
        // Only positive counts show a badge: 3 becomes "3", while 0 or a negative count becomes
        // "", so getBadgeText never returns null.
        if (badge > 0) {
            this.badgeText = Long.toString(badge);
        }
        else {
            this.badgeText = "";
        }
    }

    public String getBadgeText() {
        return badgeText;
    }

    public ImageSource<ImageView> getIconResource() {
        return iconResource;
    }

    public ID getId() {
        return id;
    }

    public int getLeftIndicatorResource() {
        return leftIndicatorResource;
    }

    public ImageSource<ImageView> getRightIndicator() {
        return rightIndicator;
    }

    public String getSubText() {
        return subText;
    }

    public String getText() {
        return text;
    }

    /**
     * Only id, left indicator and sub text can change after construction; the badge text stays
     * fixed because it is computed only in the constructor.
     */
    public void setId(ID id) {
        this.id = id;
    }

    public void setLeftIndicatorResource(int leftIndicatorResource) {
        this.leftIndicatorResource = leftIndicatorResource;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }
}
