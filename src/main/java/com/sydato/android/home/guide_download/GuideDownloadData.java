package com.sydato.android.home.guide_download;

import com.sydato.persistence.home.HomeGuide;

/**
 * What the download screen's views bind: the guide and how its download came about.
 */
public class GuideDownloadData {

    private final HomeGuide guide;
    private final DownloadExtras downloadExtras;

    /**
     * Both values are stored as given; nothing here checks them for null.
     */
    public GuideDownloadData(HomeGuide guide, DownloadExtras downloadExtras) {
        this.guide = guide;
        this.downloadExtras = downloadExtras;
    }

    public DownloadExtras getDownloadExtras() {
        return downloadExtras;
    }

    public HomeGuide getGuide() {
        return guide;
    }

    /**
     * Read from the download extras, so these must be set before this is called.
     */
    public String getLaunchUri() {
        return downloadExtras.getLaunchUri();
    }
}
