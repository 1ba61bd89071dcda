package com.sydato.module_common;

import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds items to a module screen's options menu and handles their selection.
 */
public interface MenuDelegate {

    void onCreateOptionsMenu(Menu menu);

    /**
     * Returns true if the item was handled.
     */
    boolean onOptionsItemSelected(MenuItem item);

    /**
     * Forwards the menu callbacks to the registered delegates.
     */
    class Observable implements MenuDelegate {
        private final List<MenuDelegate> delegates = new ArrayList<>();

        public void register(MenuDelegate delegate) {
            // Added once only; delegates are called in registration order.
            if (!delegates.contains(delegate)) {
                delegates.add(delegate);
            }
        }

        public void unregister(MenuDelegate delegate) {
            delegates.remove(delegate);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu) {
            // Loops over a copy, so delegates may register or unregister while being called.
            for (MenuDelegate delegate : new ArrayList<>(delegates)) {
                delegate.onCreateOptionsMenu(menu);
            }
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            for (MenuDelegate delegate : new ArrayList<>(delegates)) {
                // The first delegate that handles the item wins; the rest are not asked.
                if (delegate.onOptionsItemSelected(item)) {
                    return true;
                }
            }
            return false;
        }
    }
}
