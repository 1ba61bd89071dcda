/*
 * Describes Google's OAuth 2.0 endpoints to the Scribe library. The authorization URL carries the
 * client id, the URL-encoded callback, a caller-supplied state and the requested scopes. The token
 * exchange is a POST to Google's token endpoint, and its response is parsed by
 * GoogleAccessTokenExtractor.
 */
package com.sydato.android.network;

import com.sydato.android.parsing.GoogleAccessTokenExtractor;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.scribe.builder.api.DefaultApi20;
import org.scribe.extractors.AccessTokenExtractor;
import org.scribe.model.Verb;

public class GoogleApi2 extends DefaultApi20 {
    private static final String AUTHORIZATION_URL = "https://accounts.google" +
            ".com/o/oauth2/auth?response_type=code&client_id=%s&redirect_uri=%s&state=%s";

    private final Set<String> scopes;
    private final String state;

    /**
     * @param scopes scopes of the access request
     */
    public GoogleApi2(String state, Set<String> scopes) {
        // Collections.unmodifiableSet wraps the caller's set in a read-only view, so this class
        // cannot change the scopes through it.
        this.scopes = Collections.unmodifiableSet(scopes);
        this.state = state;
    }

    /**
     * Prefixes each scope with "+" and then drops the first character; for scopes {email, profile}
     * this builds "+email+profile" and returns "email+profile". An empty set makes substring(1)
     * throw StringIndexOutOfBoundsException. The order follows the set's iteration order, which
     * for a HashSet is unspecified.
     */
    private String scopesAsString() {
        StringBuilder scopesString = new StringBuilder();
        for (String scope : this.scopes) {
            scopesString.append("+" + scope);
        }
        return scopesString.substring(1);
    }

    @Override
    public Verb getAccessTokenVerb() {
        return Verb.POST;
    }

    @Override
    public AccessTokenExtractor getAccessTokenExtractor() {
        return new GoogleAccessTokenExtractor();
    }

    @Override
    public String getAuthorizationUrl(org.scribe.model.OAuthConfig config) {
        // Only the callback goes through OAuthEncoder. The scope list is appended after the
        // formatted URL as a "&scope=" parameter.
        return String.format(AUTHORIZATION_URL, config.getApiKey(), org.scribe.utils.OAuthEncoder.encode(config.getCallback()), state) + "&scope=" + scopesAsString();
    }

    @Override
    public String getAccessTokenEndpoint() {
        return "https://accounts.google.com/o/oauth2/token";
    }

    /**
     * Static factory method to build an instance using the desired scopes
     *
     * @param scopeStrings the desired scopes
     * @return GoogleApi2 instance
     */
    public static GoogleApi2 withScopes(String state, String... scopeStrings) {
        // Repeated scope strings collapse into one entry in the set.
        HashSet<String> scopesSet = new HashSet<>(Arrays.asList(scopeStrings));
        return new GoogleApi2(state, scopesSet);
    }
}
