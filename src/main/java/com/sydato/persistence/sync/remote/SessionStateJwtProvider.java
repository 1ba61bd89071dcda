/*
 * Adapts a session state to JwtProvider by returning the session's data on every call. The token
 * is read at request time and is not cached here.
 */
package com.sydato.persistence.sync.remote;

import com.sydato.persistence.BaseSessionState;

public class SessionStateJwtProvider implements JwtProvider {

    private final BaseSessionState sessionState;

    public SessionStateJwtProvider(BaseSessionState sessionState) {
        this.sessionState = sessionState;
    }

    @Override
    public String getJwt() {
        return sessionState.getData();
    }
}
