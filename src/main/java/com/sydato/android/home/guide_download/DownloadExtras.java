/*
 * Immutable, parcelable set of six nullable strings about a guide download: how it started, its
 * category, method type and gating method, the preferred space and a launch uri. Instances come
 * only from the Builder. buildUpon copies every field into a new Builder, so one value can change
 * while the rest are kept. The uri helpers parse launchUri on each call and collect the names of
 * its query parameters that start with utm_.
 */
package com.sydato.android.home.guide_download;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * How a guide download came about (for tracking) and where the downloaded guide should go: its preferred
 * space and the uri to launch once it is on the device.
 */
public class DownloadExtras implements Parcelable {

    /**
     * Matched case-sensitively, so a parameter named UTM_source is not counted.
     */
    private static final String UTM_PREFIX = "utm_";

    /**
     * Any field can be null, since neither the Builder nor the parcel path checks values.
     */
    private final String downloadMethod;
    private final String categoryName;
    private final String methodType;
    private final String gatingMethod;
    private final String preferredSpace;
    private final String launchUri;

    private DownloadExtras(Builder builder) {
        downloadMethod = builder.downloadMethod;
        categoryName = builder.categoryName;
        methodType = builder.methodType;
        gatingMethod = builder.gatingMethod;
        preferredSpace = builder.preferredSpace;
        launchUri = builder.launchUri;
    }

    /**
     * For example, FetchGuideDetailsActivity builds a copy with only the gating method changed.
     */
    public Builder buildUpon() {
        return new Builder()
                .downloadMethod(downloadMethod)
                .categoryName(categoryName)
                .methodType(methodType)
                .gatingMethod(gatingMethod)
                .preferredSpace(preferredSpace)
                .launchUri(launchUri);
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDownloadMethod() {
        return downloadMethod;
    }

    public String getGatingMethod() {
        return gatingMethod;
    }

    public String getLaunchUri() {
        return launchUri;
    }

    public String getMethodType() {
        return methodType;
    }

    public String getPreferredSpace() {
        return preferredSpace;
    }

    /**
     * @return the launch uri, which carries the utm parameters of the link the guide was opened from
     */
    public Uri getUtmUri() {
        // Null for a null or empty uri. Uri.parse does not validate, so any other string yields a
        // Uri.
        return TextUtils.isEmpty(launchUri) ? null : Uri.parse(launchUri);
    }

    /**
     * Returns names only, not values. For the launch uri g?utm_source=a&id=3&utm_medium=b the list
     * is [utm_source, utm_medium]. An opaque uri such as mailto:x gives an empty list, and
     * getQueryParameterNames lists a repeated name once.
     */
    public List<String> getUtmParameters() {
        List<String> parameters = new ArrayList<>();
        Uri uri = getUtmUri();
        if (uri != null && uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                if (name.startsWith(UTM_PREFIX)) {
                    parameters.add(name);
                }
            }
        }
        return parameters;
    }

    /**
     * Parses the uri again on each call; true when at least one utm_ parameter name is present.
     */
    public boolean hasUtmInfo() {
        return !getUtmParameters().isEmpty();
    }

    /************************
     * Parceling
     ***********************/

    @Override public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in CREATOR; writeString accepts null.
        dest.writeString(downloadMethod);
        dest.writeString(categoryName);
        dest.writeString(methodType);
        dest.writeString(gatingMethod);
        dest.writeString(preferredSpace);
        dest.writeString(launchUri);
    }

    public static final Creator<DownloadExtras> CREATOR = new Creator<DownloadExtras>() {
        @Override public DownloadExtras createFromParcel(Parcel source) {
            // Reads the strings back in the order writeToParcel wrote them and rebuilds the object
            // through the Builder.
            return new Builder()
                    .downloadMethod(source.readString())
                    .categoryName(source.readString())
                    .methodType(source.readString())
                    .gatingMethod(source.readString())
                    .preferredSpace(source.readString())
                    .launchUri(source.readString())
                    .build();
        }

        @Override public DownloadExtras[] newArray(int size) {
            return new DownloadExtras[size];
        }
    };

    /**
     * The fluent setters store values as given, with no checks. build may be called more than
     * once, each time making a new instance from the current values.
     */
    public static class Builder {
        private String downloadMethod;
        private String categoryName;
        private String methodType;
        private String gatingMethod;
        private String preferredSpace;
        private String launchUri;

        public Builder downloadMethod(String downloadMethod) {
            this.downloadMethod = downloadMethod;
            return this;
        }

        public Builder categoryName(String categoryName) {
            this.categoryName = categoryName;
            return this;
        }

        public Builder methodType(String methodType) {
            this.methodType = methodType;
            return this;
        }

        public Builder gatingMethod(String gatingMethod) {
            this.gatingMethod = gatingMethod;
            return this;
        }

        public Builder preferredSpace(String preferredSpace) {
            this.preferredSpace = preferredSpace;
            return this;
        }

        public Builder launchUri(String launchUri) {
            this.launchUri = launchUri;
            return this;
        }

        public DownloadExtras build() {
            return new DownloadExtras(this);
        }
    }
}
