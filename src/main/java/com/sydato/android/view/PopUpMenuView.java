/*
 * Image view that opens a popup menu anchored to itself at its end edge when clicked.
 * setMenuResource builds the menu; before that call, or with a resource id of 0 or less, clicks do
 * nothing. Menu item clicks are forwarded to the Listener, and false is reported when none is set.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.MenuRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;

/**
 * Manages displaying a menu at our view.
 */
public class PopUpMenuView extends AppCompatImageView implements View.OnClickListener,
        PopupMenu.OnMenuItemClickListener {

    public interface Listener {
        boolean onMenuItemClick(final MenuItem menuItem);
    }

    private PopupMenu menu;
    private Listener listener;
    private int menuRes = 0;

    public PopUpMenuView(final Context context,
                         final AttributeSet attrs) {
        super(context, attrs);

        // Registers the view as its own click listener, so any click tries to open the menu.
        setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        if (menu != null) {
            menu.show();
        }
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        // With no listener the click is reported as not handled.
        return listener != null && listener.onMenuItemClick(item);
    }

    public void setListener(final Listener listener) {
        this.listener = listener;
    }

    public void setMenuResource(final @MenuRes int menuRes) {
        this.menuRes = menuRes;

        // A positive id builds a new PopupMenu on each call; any other value drops the menu, so
        // clicks do nothing.
        if (menuRes > 0) {
            menu = new PopupMenu(getContext(), this, Gravity.END);
            menu.setOnMenuItemClickListener(this);
            menu.inflate(menuRes);

        } else {
            menu = null;
        }
    }
}
