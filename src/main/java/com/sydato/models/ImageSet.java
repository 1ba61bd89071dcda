/*
 * A list of Image entries with list-based equality and a helper that picks the entry whose
 * measured dimension is nearest a target.
 */
package com.sydato.models;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public class ImageSet extends ArrayList<Image> {

    /**
     * Wraps one URL in a one-element set, built with zeros for both numeric arguments.
     */
    public static ImageSet forSingleImage(String imageUrl) {
        ImageSet result = new ImageSet();

        result.add(new Image(0, 0, imageUrl));

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof ImageSet) {
            return super.equals(obj);
        }
        return false;
    }

    @Nullable
    public Image getBestForSize(int minDimension, int minMaxDimension) {
        Image image = null;
        int diff = Integer.MAX_VALUE;
        for (Image image1 : this) {
            if (Math.abs(image1.getDimension(minMaxDimension) - minDimension) <= diff) {
                diff = Math.abs(image1.getDimension(minMaxDimension) - minDimension);
                image = image1;
            }
        }
        return image;
    }
}
