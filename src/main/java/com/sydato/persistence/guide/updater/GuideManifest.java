/*
 * Gson maps a guide bundle's manifest JSON into this class: bundle, manifest, minimum app and
 * guide versions, plus per-file versions. Each field is read from the JSON key in its
 * SerializedName, which may differ from the field name, and is exposed only through getters.
 */
package com.sydato.persistence.guide.updater;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class GuideManifest {

    @SerializedName("bundleVersion")
    private int bundleVersion;

    /**
     * The value stored under the "manifest.json" key is read as this double version.
     */
    @SerializedName("manifest.json")
    private double manifestVersion;

    @SerializedName("minAppVersion-android")
    private int minAppVersion;

    @SerializedName("guideVersion")
    private int guideVersion;

    // <fileName, version>
    @SerializedName("files")
    private Map<String, Double> files;

    /**
     * The int manifestVersion is widened to the double field, so 3 becomes 3.0.
     */
    public GuideManifest(int bundleVersion, int manifestVersion, int minAppVersion, int guideVersion, Map<String, Double> files) {
        this.bundleVersion = bundleVersion;
        this.manifestVersion = manifestVersion;
        this.minAppVersion = minAppVersion;
        this.guideVersion = guideVersion;
        this.files = files;
    }

    public int getBundleVersion() {
        return bundleVersion;
    }

    public Map<String, Double> getFiles() {
        return files;
    }

    public int getGuideVersion() {
        return guideVersion;
    }

    public double getManifestVersion() {
        return manifestVersion;
    }

    public int getMinAppVersion() {
        return minAppVersion;
    }

}
