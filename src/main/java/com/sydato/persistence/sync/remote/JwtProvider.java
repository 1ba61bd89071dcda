/*
 * Supplies the token that the sync wrappers send in the authorization header.
 */
package com.sydato.persistence.sync.remote;

public interface JwtProvider {

    String getJwt();
}
