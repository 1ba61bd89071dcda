/*
 * Contract for getting the signed-in user and checking whether anyone is signed in.
 */
package com.sydato.persistence;

import com.sydato.models.User;

public interface CurrentUserProvider {

    User getCurrentUser();

    boolean userLoggedIn();
}
