/*
 * Callback for a click on a user of type T.
 */
package com.sydato.android.controller;

import com.sydato.models.User;

public interface UserListener<T extends User> {
    public void onUserClicked(T user);
}
