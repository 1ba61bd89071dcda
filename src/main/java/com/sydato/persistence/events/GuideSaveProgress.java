/*
 * Save event carrying a total size and the amount downloaded so far; it is posted through
 * GuideSaveEvent's post.
 */
package com.sydato.persistence.events;

public class GuideSaveProgress extends GuideSaveEvent {
    public final int size;
    public final int downloaded;

    public GuideSaveProgress(String productIdentifier, int size, int downloaded) {
        super(productIdentifier);
        this.size = size;
        this.downloaded = downloaded;
    }
}
