/*
 * Models a feed posting card that adds an id, content type, like and comment counts, a comment
 * list, a tag map and a liked flag to what FeedCard holds. The same fields flow through three
 * paths: createStringToHash builds a text fingerprint on top of the parent's, equals compares them
 * after the parent check, and writeToParcel with the Parcel constructor moves them across Android
 * parcels. Write and read must keep the same field order, with the parent's fields first. CREATOR
 * is the entry point Android uses to rebuild instances.
 */
package com.sydato.models.feed.card;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.feed.Tag;
import com.sydato.util.ComparisonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Posting extends FeedCard {

    @SerializedName("id")
    protected int id;

    @SerializedName("content_type")
    protected String contentType;

    @SerializedName("like_count")
    protected int likeCount;

    /**
     * Raw count taken from the JSON; getCommentCount prefers the size of comments whenever that
     * list is present.
     */
    @SerializedName("sub_comment_count")
    protected int commentCount;

    @SerializedName("sub_comments")
    protected List<Comment> comments;

    @SerializedName("tags")
    protected Map<String, Tag> tags;

    protected boolean isLiked;

    public Posting() {
    }

    @Override
    protected StringBuilder createStringToHash() {
        // The parent's text comes first and this block is appended after it. For example, id 7,
        // content type "photo", 3 likes, 2 comments and liked give
        // "ID7CONTENTTYPEphotoLIKES3COMMENTCOUNT2ISLIKEDtrue". A null content type is formatted as
        // "null". This block uses the raw commentCount field, not getCommentCount.
        StringBuilder stringToHash = new StringBuilder(
                String.format("ID%s", id) +
                        String.format("CONTENTTYPE%s", contentType) +
                        String.format("LIKES%d", likeCount) +
                        String.format("COMMENTCOUNT%d", commentCount) +
                        String.format("ISLIKED%b", isLiked));

        if (comments != null) {
            // Each comment's own hash text is appended in list order, so reordering the comments
            // changes the result.
            for (Comment comment : comments) {
                stringToHash.append(comment.createStringToHash());
            }
        }

        return super.createStringToHash().append(stringToHash);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {

        boolean isEqual = false;

        if (obj != null) {
            // Accepts obj of Posting or any subclass. Each field is then checked in turn, and the
            // first mismatch leaves isEqual false.
            if (Posting.class.isAssignableFrom(obj.getClass())) {
                Posting posting = (Posting) obj;

                if (super.equals(obj)) {
                    if (this.getId() == posting.getId()) {
                        if (ComparisonUtil.equals(this.getContentType(), posting.getContentType())) {
                            if (this.getLikeCount() == posting.getLikeCount()) {
                                // Uses getCommentCount on both sides, so the size of a loaded
                                // comment list is compared rather than the raw field.
                                if (this.getCommentCount() == posting.getCommentCount()) {
                                    if (ComparisonUtil.equals(this.getComments(), posting.getComments())) {
                                        if (ComparisonUtil.equals(this.getTags(), posting.getTags())) {

                                            isEqual = true;

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return isEqual;
    }

    public int getCommentCount() {
        // With a list loaded, for example 4 comments and commentCount 10, this returns 4. With a
        // null list it returns 10.
        return comments != null ? comments.size() : commentCount;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public String getContentType() {
        return contentType;
    }

    public int getId() {
        return id;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public Map<String, Tag> getTags() {
        return tags;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public void setTags(Map<String, Tag> tags) {
        this.tags = tags;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(id);
        dest.writeString(contentType);
        dest.writeInt(likeCount);
        dest.writeInt(commentCount);

        // writeTypedList records a null list as absent, so createTypedArrayList in the constructor
        // gives back null rather than an empty list.
        dest.writeTypedList(comments);

        // The size is written before the entries so the reader knows how many key/parcelable pairs
        // follow. A null map is swapped for an empty one on this object, which leaves tags
        // non-null after parceling.
        dest.writeInt(tags != null ? tags.size() : 0);
        if (tags == null) {
            tags = new HashMap<>();
        }
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }

        // The boolean is stored as 1 or 0; the constructor treats exactly 1 as true.
        dest.writeInt(isLiked ? 1 : 0);
    }

    /**
     * Must read in the same order writeToParcel wrote, after the parent constructor consumes its
     * own fields.
     */
    public Posting(Parcel in) {
        super(in);

        id = in.readInt();
        contentType = in.readString();
        likeCount = in.readInt();
        commentCount = in.readInt();
        comments = in.createTypedArrayList(Comment.CREATOR);

        // Always builds a fresh map, so an unparceled posting never has null tags.
        tags = new HashMap<>();
        int tagsSize = in.readInt();
        for (int x = 0; x < tagsSize; x++) {
            tags.put(in.readString(), Tag.class.cast(in.readParcelable(Tag.class.getClassLoader())));
        }

        isLiked = in.readInt() == 1;
    }

    public static final Creator<Posting> CREATOR = new Creator<Posting>() {
        @Override
        public Posting createFromParcel(Parcel source) {
            return new Posting(source);
        }

        @Override
        public Posting[] newArray(int size) {
            return new Posting[size];
        }
    };

}
