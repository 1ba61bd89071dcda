package com.sydato.android.parsing;

import k.c.b.a;
import k.c.c.b;

import org.json.JSONException;
import org.json.JSONObject;
import org.scribe.exceptions.OAuthException;

public class GoogleAccessTokenExtractor implements a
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
  
  public b extract(String response) {
    JSONObject jsonResponse;
    
    k.c.e.a.a(response, "Response body is incorrect. Can't extract a token from an empty string");

    try {
        jsonResponse = new JSONObject(response);

        if (jsonResponse.has("access_token")) {
            return new b(jsonResponse.getString("access_token"), "", response);
        } else {
            throwException(response);
            return null;
        }
    } catch (JSONException ex) {
        throwException(response);
        return null;
    }
  }
}
