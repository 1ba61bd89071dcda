/*
 * Pulls an OAuth access token out of a JSON token response for Scribe, rejecting empty,
 * unparseable or token-less bodies.
 */
package com.sydato.android.parsing;

import org.scribe.extractors.AccessTokenExtractor;
import org.scribe.model.Token;

import org.json.JSONException;
import org.json.JSONObject;
import org.scribe.exceptions.OAuthException;

public class GoogleAccessTokenExtractor implements AccessTokenExtractor
{
  
  public GoogleAccessTokenExtractor()
  {

  }
  
  private void throwException(String body) {
      throw new OAuthException(
              "Response body is incorrect. Can't extract a token from this: '" + body + "'",
              null
      );
  }
  
  public Token extract(String response) {
    JSONObject jsonResponse;
    
    // An empty or null response fails here, through Scribe's precondition check, before any JSON
    // parsing.
    org.scribe.utils.Preconditions.checkEmptyString(response, "Response body is incorrect. Can't extract a token from an empty string");

    try {
        jsonResponse = new JSONObject(response);

        if (jsonResponse.has("access_token")) {
            // Only access_token is used; the secret is empty and the whole body is kept as the raw
            // response.
            return new Token(jsonResponse.getString("access_token"), "", response);
        } else {
            throwException(response);
            // throwException always throws, so this return is never reached; Java requires it
            // because it cannot see that.
            return null;
        }
    } catch (JSONException ex) {
        throwException(response);
        return null;
    }
  }
}
