/*
 * Holds, in final fields set once by the constructor, the ActionBar icon source, the title text
 * and a navigation mode value for a title view.
 */
package com.sydato.android.model;

import androidx.appcompat.app.ActionBar;

import com.sydato.util.ImageSource;

public class TitleViewItem {
    public final ImageSource<ActionBar> icon;
    public final String title;
    public final int actionBarNavMode;

    public TitleViewItem(ImageSource<ActionBar> icon, String title, int actionBarNavMode) {
        this.icon = icon;
        this.title = title;
        this.actionBarNavMode = actionBarNavMode;
    }
}
