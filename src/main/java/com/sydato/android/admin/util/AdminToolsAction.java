/*
 * Abstract base for admin tool entries. It holds a title, a subtitle and an optional guide menu
 * item, and leaves it to each subclass to define what launching the action does.
 */
package com.sydato.android.admin.util;

import android.content.Context;

import androidx.annotation.Nullable;

import com.sydato.persistence.guide.GuideMenuItem;

public abstract class AdminToolsAction {

    private String title;
    private String subtitle;
    /**
     * Null for actions not tied to a menu item; SupportAction passes null here and for the
     * subtitle.
     */
    @Nullable private GuideMenuItem item;

    public AdminToolsAction(@Nullable GuideMenuItem item, String title, String subtitle) {
        this.item = item;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Nullable
    public GuideMenuItem getItem() {
        return item;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public abstract void launchAction(Context context);
}
