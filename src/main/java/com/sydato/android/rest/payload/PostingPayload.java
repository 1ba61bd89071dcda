/*
 * Gson request body for posting text against an object, identified by product, content type and
 * object id, with an author id and tags.
 */
package com.sydato.android.rest.payload;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.NaturalKey;
import com.sydato.models.feed.Tag;

import java.util.List;

public class PostingPayload {
    @SerializedName("product_identifier")
    String mProductId;

    @SerializedName("content_type")
    String mContentType;

    @SerializedName("object_id")
    int mObjectId;

    @SerializedName("text")
    String mText;

    @SerializedName("author")
    int mAuthor;

    @SerializedName("tags")
    List<Tag> mTags;

    public PostingPayload(String productId, NaturalKey.ContentType contentType, int objectId, String text, int author, List<Tag> tags) {
        mProductId = productId;
        // Converts the enum to the string sent as content_type by looking it up in
        // NaturalKey.sContentTypeMap.
        mContentType = NaturalKey.sContentTypeMap.get(contentType);
        mObjectId = objectId;
        mText = text;
        mAuthor = author;
        // Stores the caller's list reference, so later changes to that list appear in the
        // serialized body.
        mTags = tags;
    }
}
