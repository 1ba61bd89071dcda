/*
 * A Picasso target that sets a loaded bitmap as an action bar icon. It holds the action bar only
 * weakly, so a pending load does not keep the action bar alive.
 */
package com.sydato.ui.ui.picasso;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBar;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;

public class ActionBarIconTarget implements Target {

    private final WeakReference<ActionBar> actionBarRef;

    public ActionBarIconTarget(ActionBar actionBar) {
        actionBarRef = new WeakReference<>(actionBar);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom _nullable) {
        ActionBar actionBar = actionBarRef.get();

        if (actionBar != null) {
            // If the action bar has been collected, the bitmap is dropped. Otherwise the themed
            // context's resources give the drawable the density used to scale the bitmap.
            Resources resources = actionBar.getThemedContext().getResources();

            actionBar.setIcon(new BitmapDrawable(resources, bitmap));
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) { }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) { }

}
