/*
 * Sponsored posting that layers a title, text, image link, target link, logo link and sponsor name
 * over everything Posting carries. Each method defers to Posting first and then handles these six
 * strings. The hash text is appended after the posting's, and equals compares them only after
 * Posting.equals passes. Parceling writes and reads them after the posting's fields in one fixed
 * order.
 */
package com.sydato.models.feed.card;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.sydato.util.ComparisonUtil;

public class Sponsor extends Posting {

    @SerializedName("title")
    private String title;

    @SerializedName("text")
    private String text;

    /**
     * The JSON key "image" maps here, while "sponsor_avatar" maps to logoUrl and "sponsor_name"
     * maps to name.
     */
    @SerializedName("image")
    private String imageUrl;

    @SerializedName("url")
    private String url;

    @SerializedName("sponsor_avatar")
    private String logoUrl;

    @SerializedName("sponsor_name")
    private String name;

    public Sponsor() {
    }

    @Override
    protected StringBuilder createStringToHash() {
        // Null fields are formatted as "null". For example, title "Sale" with all other fields
        // null gives "TITLESaleTEXTnullIMAGEnullURLnullLOGOnullNAMEnull", appended after Posting's
        // text.
        StringBuilder stringToHash = new StringBuilder(
                String.format("TITLE%s", title) +
                        String.format("TEXT%s", text) +
                        String.format("IMAGE%s", imageUrl) +
                        String.format("URL%s", url) +
                        String.format("LOGO%s", logoUrl) +
                        String.format("NAME%s", name));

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
            // Posting.equals runs through super, so the id, counts, comments and tags must match
            // before these six strings are compared with ComparisonUtil.equals.
            if (Sponsor.class.isAssignableFrom(obj.getClass())) {
                Sponsor sponsor = (Sponsor) obj;

                if (super.equals(obj)) {
                    if (ComparisonUtil.equals(this.getTitle(), sponsor.getTitle())) {
                        if (ComparisonUtil.equals(this.getText(), sponsor.getText())) {
                            if (ComparisonUtil.equals(this.getImageUrl(), sponsor.getImageUrl())) {
                                if (ComparisonUtil.equals(this.getUrl(), sponsor.getUrl())) {
                                    if (ComparisonUtil.equals(this.getLogoUrl(), sponsor.getLogoUrl())) {
                                        if (ComparisonUtil.equals(this.getName(), sponsor.getName())) {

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

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // The six strings must be written in the same order the Parcel constructor reads them:
        // title, text, image, url, logo, name.
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(imageUrl);
        dest.writeString(url);
        dest.writeString(logoUrl);
        dest.writeString(name);
    }

    /**
     * Posting's constructor consumes its own fields first, which leaves the stream positioned at
     * title.
     */
    public Sponsor(Parcel in) {
        super(in);

        title = in.readString();
        text = in.readString();
        imageUrl = in.readString();
        url = in.readString();
        logoUrl = in.readString();
        name = in.readString();
    }

    public static final Creator<Sponsor> CREATOR = new Creator<Sponsor>() {
        @Override
        public Sponsor createFromParcel(Parcel source) {
            return new Sponsor(source);
        }

        @Override
        public Sponsor[] newArray(int size) {
            return new Sponsor[size];
        }
    };

}
