/*
 * Holds one guide entry as read from JSON by Gson, with dates and the timezone kept as plain
 * strings, images as ImageSet lists, a venue and its sub-spaces, and can be passed between Android
 * components as a Parcel. Two instances are equal when their ids match, whatever their other
 * fields hold. The parcel code is order-bound: writeToParcel and the Parcel constructor must walk
 * the fields in exactly the same sequence and with matching types, because a Parcel has no field
 * names and a shifted read would fill every later field with the wrong bytes.
 */
package com.sydato.persistence.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.ImageSet;
import com.sydato.models.Subspace;

import java.util.List;

public class HomeGuide implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("owner_id")
    private int ownerId;

    @SerializedName("start_date")
    private String startDate;

    @SerializedName("end_date")
    private String endDate;

    @SerializedName("icon")
    private ImageSet icon;

    @SerializedName("icon_raw")
    private ImageSet iconRaw;

    @SerializedName("cover")
    private ImageSet cover;

    @SerializedName("login_required")
    private boolean loginRequired;

    @SerializedName("description_html")
    private String descriptionHtml;

    @SerializedName("venue")
    private Venue venue;

    @SerializedName("is_evergreen")
    private boolean isEvergreen;

    @SerializedName("invite_only")
    private boolean inviteOnly;

    /**
     * Starts false so a guide is not a preview unless the data or setPreview says so.
     */
    @SerializedName("is_preview")
    private boolean isPreview = false;

    @SerializedName("product_identifier")
    private String productIdentifier;

    @SerializedName("min_app_version_android")
    private int minAppVersionAndroid;

    @SerializedName("spaces")
    private List<Subspace> spaces;

    @SerializedName("timezone")
    private String timezone;

    /**
     * An int, so a bundle larger than Integer.MAX_VALUE bytes cannot be held here.
     */
    @SerializedName("bundle_zip_size_bytes")
    private int bundleSize;

    /**
     * No-argument constructor used by the factory to build instances field by field.
     */
    public HomeGuide() {}

    @Override public boolean equals(Object o) {
        if (o instanceof HomeGuide) {
            HomeGuide g = (HomeGuide) o;

            // Only the id is compared, so a stale and a fresh copy of the same guide count as
            // equal; because the test is instanceof, a HomeGuideDownloading passed in is also
            // matched by id.
            return g.getId() == id;
        }

        // Any other object, including null, falls to Object's identity test, which cannot match
        // here since o is not a HomeGuide.
        return super.equals(o);
    }

    /************************
     * Getters
     ***********************/

    public int getBundleSize() {
        return bundleSize;
    }

    public ImageSet getCover() {
        return cover;
    }

    public String getDescriptionHtml() {
        return descriptionHtml;
    }

    public String getEndDate() {
        return endDate;
    }

    public ImageSet getIcon() {
        return icon;
    }

    public ImageSet getIconRaw() {
        return iconRaw;
    }

    public int getId() {
        return id;
    }

    public int getMinAppVersionAndroid() {
        return minAppVersionAndroid;
    }

    public String getName() {
        return name;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public List<Subspace> getSpaces() {
        return spaces;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTimezone() {
        return timezone;
    }

    public Venue getVenue() {
        return venue;
    }

    public boolean isEvergreen() {
        return isEvergreen;
    }

    public boolean isInviteOnly() {
        return inviteOnly;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public void setBundleSize(int bundleSize) {
        this.bundleSize = bundleSize;
    }

    public void setCover(ImageSet cover) {
        this.cover = cover;
    }

    public void setDescriptionHtml(String descriptionHtml) {
        this.descriptionHtml = descriptionHtml;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEvergreen(boolean iseEvergreen) {
        this.isEvergreen = iseEvergreen;
    }

    public void setIcon(ImageSet icon) {
        this.icon = icon;
    }

    public void setIconRaw(ImageSet iconRaw) {
        this.iconRaw = iconRaw;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInviteOnly(boolean inviteOnly) {
        this.inviteOnly = inviteOnly;
    }

    public void setLoginRequired(boolean loginRequired) {
        this.loginRequired = loginRequired;
    }

    public void setMinAppVersionAndroid(int minAppVersionAndroid) {
        this.minAppVersionAndroid = minAppVersionAndroid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public void setPreview(boolean preview) {
        isPreview = preview;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public void setSpaces(List<Subspace> spaces) {
        this.spaces = spaces;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setVenue(Venue venue) {
        this.venue = venue;
    }

    @Override public String toString() {
        // Null fields print as the text null.
        return getName() + "\n" + getDescriptionHtml();
    }

    /************************
     * Parceling
     ***********************/

    @Override public int describeContents() {
        // Zero flags that the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // The constructor below reads in this same order; any field added here must be added there
        // at the same position.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(ownerId);
        dest.writeString(startDate);
        dest.writeString(endDate);
        // ImageSet is written with writeList, so it is itself a List; the three image sets go out
        // in icon, iconRaw, cover order.
        dest.writeList(icon);
        dest.writeList(iconRaw);
        dest.writeList(cover);
        // Booleans go out as one byte each, 1 for true and 0 for false, and are read back as true
        // for any nonzero byte.
        dest.writeByte(loginRequired ? (byte) 1 : (byte) 0);
        dest.writeString(descriptionHtml);
        dest.writeParcelable(venue, flags);
        dest.writeByte(isEvergreen ? (byte) 1 : (byte) 0);
        dest.writeByte(inviteOnly ? (byte) 1 : (byte) 0);
        dest.writeByte(isPreview ? (byte) 1 : (byte) 0);
        dest.writeString(productIdentifier);
        dest.writeInt(minAppVersionAndroid);
        // Written as a typed list so it can be rebuilt with Subspace.CREATOR on the reading side.
        dest.writeTypedList(spaces);
        dest.writeString(timezone);
        dest.writeInt(this.bundleSize);
    }

    /**
     * Rebuilds a guide from a Parcel written by writeToParcel, reading each value in the order it
     * was written.
     */
    protected HomeGuide(Parcel in) {
        id = in.readInt();
        name = in.readString();
        ownerId = in.readInt();
        startDate = in.readString();
        endDate = in.readString();
        // readList fills a list it is handed rather than returning one, so an empty ImageSet is
        // created first for each image field.
        icon = new ImageSet();
        in.readList(icon, ImageSet.class.getClassLoader());
        iconRaw = new ImageSet();
        in.readList(iconRaw, ImageSet.class.getClassLoader());
        cover = new ImageSet();
        in.readList(cover, ImageSet.class.getClassLoader());
        loginRequired = in.readByte() != 0;
        descriptionHtml = in.readString();
        // Uses Venue's class loader so the parcelled Venue can be found and unparcelled.
        venue = in.readParcelable(Venue.class.getClassLoader());
        isEvergreen = in.readByte() != 0;
        inviteOnly = in.readByte() != 0;
        isPreview = in.readByte() != 0;
        productIdentifier = in.readString();
        minAppVersionAndroid = in.readInt();
        // Returns a new ArrayList of Subspace objects built through Subspace.CREATOR.
        spaces = in.createTypedArrayList(Subspace.CREATOR);
        timezone = in.readString();
        bundleSize = in.readInt();
    }

    /**
     * Android looks up this static CREATOR to unparcel a HomeGuide; it delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<HomeGuide> CREATOR = new Creator<HomeGuide>() {
        @Override public HomeGuide createFromParcel(Parcel source) {
            return new HomeGuide(source);
        }

        @Override public HomeGuide[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new HomeGuide[size];
        }
    };
}
