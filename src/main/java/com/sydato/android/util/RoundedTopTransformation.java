/*
 * Acts as a Picasso transformation that clips the source to a rectangle inset by margin on every
 * side, with only the top corners rounded. A rounded rectangle is drawn first, then a plain
 * rectangle of height radius over its bottom edge squares off the lower corners. Everything
 * outside stays transparent in the new ARGB bitmap.
 */
package com.sydato.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedTopTransformation implements Transformation {

    private final int margin;
    private final int radius;

    public RoundedTopTransformation(final int radius, final int margin) {
        super();
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public String key() {
        // Includes radius and margin so differently configured instances are cached apart.
        return "rounded top: " + radius + ":" + margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        RectF rect = new RectF(margin, margin, source.getWidth() - margin, source.getHeight() -
                margin);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // For a 200x100 source with margin 4 and radius 10, this strip spans y=86 to y=96,
        // covering the rounded bottom corners of the 4..96 rectangle.
        RectF bottomRect = new RectF(margin, source.getHeight() - margin - radius, source.getWidth
                () - margin, source.getHeight() - margin);
        canvas.drawRect(bottomRect, paint);

        // Picasso expects the replaced source to be recycled; output is always new, so this always
        // runs.
        if (source != output) {
            source.recycle();
        }

        return output;
    }

}
