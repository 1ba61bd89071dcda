/*
 * Stores a user's rating per item and version in a private preferences file. The key for public id
 * abc at version 3 is "abc:3".
 */
package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;

public class RatingPreferences {
  private static final String KEY_RATING_PREFERENCES = "KEY_RATING_PREFERENCES";

  private final SharedPreferences preferences;

  public RatingPreferences(Context context) {
    preferences = context.getSharedPreferences(KEY_RATING_PREFERENCES, Context.MODE_PRIVATE);
  }

  private String getRatingKey(String publicId, long version) {
    return publicId + ":" + version;
  }

  public int getUserRating(String publicId, long version) {
    // Returns 0 when nothing is stored, so each new version reads 0 until it is rated.
    return preferences.getInt(getRatingKey(publicId, version), 0);
  }

  public void setUserRating(String publicId, long version, int rating) {
    SharedPreferences.Editor edit = preferences.edit();
    edit.putInt(getRatingKey(publicId, version), rating);
    edit.commit();
  }
}
