/*
 * Pairs each action a user can take on a connection row with the string resource for its label,
 * and declares the callback a view uses to report the chosen action.
 */
package com.sydato.android.model;

import com.sydato.android.R;

public enum Action {
        ACCEPT(R.string.ACCEPT_CONNECTION_REQUEST),
        REJECT(R.string.DELETE_CONNECTION_REQUEST),
        CANCEL(R.string.CLOSE),
        CONNECT(R.string.CONNECT_WITH),
        MESSAGE(R.string.MESSAGE);


        private final int nameResource;
        Action(int nameResource) {
            this.nameResource = nameResource;
        }

        public int getName() {
            return nameResource;
        }


        public interface Listener {
            void onAction(Action action);
        }
    }
