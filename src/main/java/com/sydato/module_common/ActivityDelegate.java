/*
 * Declares the callbacks a delegate receives and two stock implementations. Observer is a
 * do-nothing base to extend. Observable keeps an ordered list of delegates and relays each
 * callback to them. The two boolean callbacks report handling back to the caller: onActivityResult
 * asks every delegate, while onBackPressed stops at the first one that consumes the press.
 */
package com.sydato.module_common;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives an activity's lifecycle callbacks, for views and helpers that live inside an ObservableActivity.
 */
public interface ActivityDelegate {

    void onCreate(Bundle savedInstanceState);

    void onPostCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onLowMemory();

    void onSaveInstanceState(Bundle outState);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Returns true if the result was handled.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Returns true if the back press was consumed.
     */
    boolean onBackPressed();

    /**
     * A delegate that does nothing; override what you need.
     */
    class Observer implements ActivityDelegate {
        @Override
        public void onCreate(Bundle savedInstanceState) {
        }

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onLowMemory() {
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // Returning false leaves an Observable's combined result unchanged by this delegate.
            return false;
        }

        @Override
        public boolean onBackPressed() {
            // Returning false lets an Observable go on to the next delegate.
            return false;
        }
    }

    /**
     * Forwards each callback to the registered delegates. Delegates may unregister themselves while called.
     */
    class Observable implements ActivityDelegate {
        /**
         * Kept in registration order, which is the order in which every callback reaches the
         * delegates.
         */
        private final List<ActivityDelegate> delegates = new ArrayList<>();

        public void register(ActivityDelegate delegate) {
            // Duplicates are detected with equals, so a delegate registered twice is still called
            // only once per callback.
            if (!delegates.contains(delegate)) {
                delegates.add(delegate);
            }
        }

        public void unregister(ActivityDelegate delegate) {
            // Unregistering a delegate that is not in the list does nothing.
            delegates.remove(delegate);
        }

        private List<ActivityDelegate> snapshot() {
            // Each callback loops over this copy, so a delegate that registers or unregisters
            // during the loop causes no ConcurrentModificationException. The change applies from
            // the next callback: a delegate removed mid-loop by an earlier one is still called
            // this time.
            return new ArrayList<>(delegates);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            for (ActivityDelegate delegate : snapshot()) {
                delegate.onCreate(savedInstanceState);
            }
        }

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            for (ActivityDelegate delegate : snapshot()) {
                delegate.onPostCreate(savedInstanceState);
            }
        }

        @Override
        public void onResume() {
            for (ActivityDelegate delegate : snapshot()) {
                delegate.onResume();
            }
        }

        @Override
        public void onPause() {
            for (ActivityDelegate delegate : snapshot()) {
                delegate.onPause();
            }
        }

        @Override
        public void onStop() {
            for (ActivityDelegate delegate : snapshot()) {
                delegate.onStop();
            }
        }

        @Override
        public void onDestroy() {
            for (ActivityDelegate delegate : snapshot()) {
                delegate.onDestroy();
            }
        }

        @Override
        public void onLowMemory() {
            for (ActivityDelegate delegate : snapshot()) {
                delegate.onLowMemory();
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            for (ActivityDelegate delegate : snapshot()) {
                // Every delegate writes into the same outState bundle, so their keys must not
                // collide.
                delegate.onSaveInstanceState(outState);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (ActivityDelegate delegate : snapshot()) {
                delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            boolean handled = false;
            for (ActivityDelegate delegate : snapshot()) {
                // Uses |= rather than ||, so every delegate still sees the result after one has
                // handled it. The method returns true if at least one did.
                handled |= delegate.onActivityResult(requestCode, resultCode, data);
            }
            return handled;
        }

        @Override
        public boolean onBackPressed() {
            for (ActivityDelegate delegate : snapshot()) {
                // The first true wins and later delegates are not asked, so registration order
                // decides who gets the back press.
                if (delegate.onBackPressed()) {
                    return true;
                }
            }
            return false;
        }
    }
}
