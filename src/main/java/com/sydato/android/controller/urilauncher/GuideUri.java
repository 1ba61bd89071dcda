/*
 * Holds the parsed parts of a guide uri (space uid, numeric guide id, module name, query
 * parameters and the original uri string) and passes them between components as a Parcelable. The
 * nested Parameters class wraps a Bundle of string values and parcels it as a single Bundle, and
 * GuideUri nests it through writeParcelable. Equality compares every field, while toString leaves
 * out the original uri string.
 */
package com.sydato.android.controller.urilauncher;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sydato.util.Util1;

import java.util.Set;

/**
 *
 * Represents the data in a guidebook uri such as /guide/5/agenda
 *
 */
public class GuideUri implements Parcelable {
    /**
     * Rebuilds instances through the private Parcel constructor, which must read fields in the
     * same order that writeToParcel writes them.
     */
    public static final Parcelable.Creator<GuideUri> CREATOR = new Parcelable.Creator<GuideUri>() {
        @Override
        public GuideUri createFromParcel(Parcel in) {
            return new GuideUri(in);
        }

        @Override
        public GuideUri[] newArray(int size) {
            return new GuideUri[size];
        }
    };

    public String spaceUid;
    public int guideId;
    public String module = "";
    public GuideUri.Parameters parameters;
    public String guideUri;

    public static class Parameters implements Parcelable {
        public static final Parcelable.Creator<GuideUri.Parameters> CREATOR
                = new Parcelable.Creator<GuideUri.Parameters>() {
            @Override
            public GuideUri.Parameters createFromParcel(Parcel in) {
                return new GuideUri.Parameters(in);
            }

            @Override
            public GuideUri.Parameters[] newArray(int size) {
                return new GuideUri.Parameters[size];
            }
        };

        /**
         * The Bundle constructor rejects null, and the no-argument constructor creates an empty
         * Bundle.
         */
        private final Bundle parameters;

        @Override
        public boolean equals(Object object) {
            if (object == null) {
                return false;
            }

            if (object == this) {
                return true;
            }

            if (!(object instanceof GuideUri.Parameters)) {
                return false;
            }

            GuideUri.Parameters other = (GuideUri.Parameters) object;

            // Delegates to Util1.bundlesEqual because Bundle does not override equals.
            return Util1.bundlesEqual(parameters, other.parameters);
        }

        public String get(String key) {
            // A missing key throws instead of returning null, so callers should test hasKey first.
            // A key that holds a non-string value still yields null from getString.
            if (!this.hasKey(key)) {
                throw new RuntimeException("Parameter does not exist: " + key);
            }
            return this.parameters.getString(key);
        }

        public Set<String> getKeys() {
            return this.parameters.keySet();
        }

        public boolean hasKey(String key) {
            return this.parameters.containsKey(key);
        }

        void put(String key, String value) {
            this.parameters.putString(key, value);
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            // Each entry becomes [key:value], so the entries page=2 and sort=name give
            // [page:2][sort:name], in the Bundle's key order.
            for (String key : this.parameters.keySet()) {
                builder.append(
                    String.format("[%s:%s]", key, this.parameters.get(key)));
            }
            return builder.toString();
        }

        public Parameters() {
            this.parameters = new Bundle();
        }

        /**
         * Keeps the given Bundle rather than copying it, so later changes to that Bundle show
         * through here.
         */
        public Parameters(Bundle parameters) {
            if (parameters == null) {
                throw new NullPointerException();
            }
            this.parameters = parameters;
        }

        private Parameters(Parcel in) {
            this.parameters = in.readBundle();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel destination, int flags) {
            destination.writeBundle(this.parameters);
        }
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }

        if (object == this) {
            return true;
        }

        if (!(object instanceof GuideUri)) {
            return false;
        }

        GuideUri other = (GuideUri) object;

        // TextUtils.equals treats two null space uids as equal.
        if (!TextUtils.equals(this.spaceUid, other.spaceUid))  {
            return false;
        }

        if (this.guideId != other.guideId) {
            return false;
        }

        if (!this.parameters.equals(other.parameters)) {
            return false;
        }

        if (!this.guideUri.equals(other.guideUri)) {
            return false;
        }

        return (this.module.equals(other.module));
    }

    /**
     * A guide id of 0 counts as present; only negative ids mean there is no guide.
     */
    boolean hasGuideId() {
        return this.guideId >= 0;
    }

    /**
     * A null module and an empty module name both count as no module.
     */
    boolean hasModule() {
        return this.module != null && !this.module.isEmpty();
    }

    @Override
    public String toString() {
        return this.toString(" | ");
    }

    /**
     * The write order here must match the read order in the Parcel constructor; changing one
     * without the other scrambles the fields.
     */
    @Override
    public void writeToParcel(Parcel destination, int flags) {
        destination.writeString(this.spaceUid);
        destination.writeInt(this.guideId);
        destination.writeString(this.module);
        destination.writeParcelable(this.parameters, 0);
        destination.writeString(this.guideUri);
    }

    /**
     * Stores the given values as they are, so a null module or null parameters can replace the
     * empty-string default.
     */
    protected GuideUri(String spaceUid, int guideId, String module,
                    GuideUri.Parameters parameters, String guideUri) {
        this.spaceUid = spaceUid;
        this.guideId = guideId;
        this.module = module;
        this.parameters = parameters;
        this.guideUri = guideUri;
    }

    /**
     * Formats the space uid, guide id, module and parameter string and passes them to
     * Util1.joinArray with the separator. A null space uid formats as the text null, and the
     * original uri string is not included.
     */
    public String toString(String separator) {
        String[] pairs = new String[] {
            String.format("%s", this.spaceUid),
            String.format("%d", this.guideId),
            String.format("%s", this.module),
            this.parameters.toString()
        };

        return Util1.joinArray(separator, pairs);
    }

    private GuideUri(Parcel in) {
        this.spaceUid = in.readString();
        this.guideId = in.readInt();
        this.module = in.readString();
        // Uses the Parameters class loader so the nested Parcelable class can be found when
        // unparceling.
        this.parameters = in.readParcelable(GuideUri.Parameters.class.getClassLoader());
        this.guideUri = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
