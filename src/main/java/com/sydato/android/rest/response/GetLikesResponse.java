/*
 * Gson-mapped list of likes read from the "objects" array, with a getter only.
 */
package com.sydato.android.rest.response;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.Like;

import java.util.List;

public class GetLikesResponse {
    @SerializedName("objects")
    private List<Like> mLikes;

    public GetLikesResponse() {}

    public List<Like> getLikes() {
        return mLikes;
    }
}
