/*
 * Rating totals, read from JSON either by Gson through the serialized names or by fromJson.
 */
package com.sydato.android.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class Ratings {
    @SerializedName("num_ratings") public final int numRatings;
    @SerializedName("sum") public final int ratingsSum;

    public Ratings(int numRatings, int ratingsSum) {
        this.numRatings = numRatings;
        this.ratingsSum = ratingsSum;
    }

    public static Ratings fromJson(JSONObject ratingsObj) throws JSONException {
        // getInt throws JSONException if either key is missing or its value is not numeric.
        int numRatings = ratingsObj.getInt("num_ratings");
        int ratingsSum = ratingsObj.getInt("sum");

        return new Ratings(numRatings, ratingsSum);
    }

    public float getAverageRating() {
        // No ratings gives 0 instead of a division by zero; for example, 3 ratings summing to 11
        // give about 3.67.
        if (this.numRatings == 0) {
            return 0.0f;
        }
        return ((float) this.ratingsSum) / this.numRatings;
    }
}
