/*
 * Single check of whether a user session is logged in.
 */
package com.sydato.persistence.spaces;

public interface SessionStateHelper {
    boolean isUserLoggedIn();
}
