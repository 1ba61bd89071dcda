/*
 * Stands for a guide that is still downloading, with no bundle and no summary, so no app database
 * is opened and the base flag getters return false. Name, id, product identifier and images are
 * copied from a GuideDetails up front, and the identity getters are overridden to return them.
 * Download progress is kept as a fraction of the expected size.
 */
package com.sydato.persistence.guideset.guide;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;

import com.sydato.models.ImageSet;
import com.sydato.persistence.guide.GuideDetails;

public class GuideDownloading extends Guide {

    private final String productIdentifier, name;
    private final ImageSet cover, icon, iconRaw;
    private final int guideId;

    private long size = Long.MAX_VALUE;
    private float downloaded = 0;

    public GuideDownloading(GuideDetails details, Context context,
            Class<? extends BroadcastReceiver> eventAlarmReceiver) {

        super(null, null,
                (Application) context.getApplicationContext(),
                eventAlarmReceiver);

        this.productIdentifier = details.getProductIdentifier();

        this.guideId = details.getId().intValue();
        this.name = details.getName();
        this.icon = details.getIcon();
        this.iconRaw = details.getIconRaw();
        this.cover = details.getCover();
    }

    public ImageSet getCover() {
        return cover;
    }

    public float getDownloaded() {
        return downloaded;
    }

    @Override
    public int getGuideId() {
        return guideId;
    }

    public ImageSet getIcon() {
        return icon;
    }

    public ImageSet getIconRaw() {
        return iconRaw;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getProductIdentifier() {
        return productIdentifier;
    }

    public long getSize() {
        return size;
    }

    /**
     * Stores the fraction done, not a byte count: with size 2000, setDownloaded(500) stores 0.25.
     * Until setSize is called, size is Long.MAX_VALUE, so the fraction stays near 0. Call setSize
     * first, because a later size change does not rescale the stored value.
     */
    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded / (float) size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
