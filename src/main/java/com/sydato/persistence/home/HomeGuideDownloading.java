/*
 * Stands in for a guide whose bundle is still being fetched, adding a byte size and a progress
 * fraction to HomeGuide and keeping its own product identifier, which the overridden getter and
 * setter use instead of the parent's field.
 */
package com.sydato.persistence.home;

public class HomeGuideDownloading extends HomeGuide {

    private String productIdentifier;
    /**
     * Starts at Long.MAX_VALUE so progress computed before setSize is near zero instead of
     * dividing by zero.
     */
    private long size = Long.MAX_VALUE;
    private float downloaded = 0.0f;

    public HomeGuideDownloading() {
    }

    @Override public boolean equals(Object o) {
        if (o instanceof HomeGuideDownloading) {
            HomeGuideDownloading g = (HomeGuideDownloading) o;

            // Equality uses size, progress and product identifier, not the id, so two copies are
            // equal only when they report the same progress.
            return g.size == size
                    && g.downloaded == downloaded
                    && g.productIdentifier.equals(productIdentifier);
        }

        return super.equals(o);
    }

    /************************
     * Getters
     ***********************/

    public float getDownloaded() {
        return downloaded;
    }

    @Override
    public String getProductIdentifier() {
        return productIdentifier;
    }

    public long getSize() {
        return size;
    }

    public void setDownloaded(int downloaded) {
        // Stores a fraction of the size rather than a byte count: with size 200, setDownloaded(50)
        // stores 0.25.
        this.downloaded = (float) downloaded / this.size;
    }

    @Override
    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
