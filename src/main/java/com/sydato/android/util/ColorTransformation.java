/*
 * Picasso transformation that redraws a loaded bitmap into a new ARGB_8888 bitmap through a
 * PorterDuff color filter built from the stored color and mode, with multiply as the default mode.
 */
package com.sydato.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.squareup.picasso.Transformation;

public class ColorTransformation implements Transformation {

    private int mColor;
    private PorterDuff.Mode mMode;

    public ColorTransformation(int color){
        mColor = color;
        mMode = PorterDuff.Mode.MULTIPLY;
    }

    public ColorTransformation(int color, PorterDuff.Mode mode){
        mColor = color;
        mMode = mode;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        Bitmap toReturn = Bitmap.createBitmap(bitmap.getWidth()-1,bitmap.getHeight()-1,Bitmap.Config.ARGB_8888);
        Paint coloredPaint = new Paint();
        coloredPaint.setColorFilter(new PorterDuffColorFilter(mColor,mMode));
        Canvas bringTheToBlue = new Canvas(toReturn);
        bringTheToBlue.drawBitmap(bitmap,0,0,coloredPaint);
        // Picasso expects the source to be recycled when a different bitmap is returned.
        bitmap.recycle();

        return toReturn;
    }

    @Override
    public String key() {
        // Includes the color and mode so Picasso caches each combination separately.
        return "ColorTransformation(" + mColor + "," + mMode + ")";
    }
}
