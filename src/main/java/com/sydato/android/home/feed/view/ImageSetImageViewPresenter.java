/*
 * Picks which image of an ImageSet a view should show, based on the view's width, and pushes that
 * image's url to the view. It remembers the image last sent, so repeated size changes do not
 * reload the same image.
 */
package com.sydato.android.home.feed.view;

import android.view.ViewGroup;

import com.sydato.models.Image;
import com.sydato.models.ImageSet;

public class ImageSetImageViewPresenter {

    public interface View {
        void setUrl(String url);
        int getWidth();
    }

    private ImageSet imageSet;
    private Image currentImage = null;
    private View view;

    public ImageSetImageViewPresenter(View view) {
        this.view = view;
    }

    public void onSizeChanged() {
        if (imageSet != null) {
            refreshImage();
        }
    }

    /**
     * A null set clears the view and the remembered image. Otherwise the best image for the width
     * is sent only if it is non-null and not the same instance as the last one, since the
     * comparison is by reference.
     */
    public void refreshImage() {
        if (imageSet == null) {
            view.setUrl(null);
            currentImage = null;
        } else {
            Image bestImage = imageSet.getBestForSize(view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT); //FIXME: Accept image height too
            if (bestImage != null && bestImage != currentImage) {
                currentImage = bestImage;
                view.setUrl(bestImage.getUrl());
            }
        }
    }

    public void setImageSet(ImageSet imageSet) {
        // An equal set is ignored. Passing null while already holding null still refreshes, which
        // clears the view.
        if (this.imageSet != null && this.imageSet.equals(imageSet)) {
            return;
        }
        this.imageSet = imageSet;
        this.refreshImage();
    }

}
