/*
 * Wraps the User returned by a profile save; the field stays null until set.
 */
package com.sydato.android.model;

import com.sydato.models.User;

public class SaveProfileResponse {
    private User currentUser;

    public User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }
}
