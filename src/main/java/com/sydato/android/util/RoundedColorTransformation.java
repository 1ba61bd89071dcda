/*
 * Acts as a Picasso transformation that paints a same-size rounded rectangle in a fixed background
 * color, then draws the source into the same rounded shape on top. Transparent parts of the image
 * show the color, and the corners outside the curve stay transparent.
 */
package com.sydato.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedColorTransformation implements Transformation {

    private final int radius;
    private final int backgroundColor;

    public RoundedColorTransformation(final int radius, final int backgroundColor) {
        super();
        this.radius = radius;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public String key() {
        // Picasso caches transformed bitmaps by this key, so it includes both radius and color;
        // instances with equal values share cached results.
        return "rounded with background:" + radius + ":" + backgroundColor;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // CLAMP would repeat edge pixels, but the shader's area matches the source exactly, so no
        // smearing shows.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        Paint backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);

        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        RectF rountedRect = new RectF(0, 0, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rountedRect, radius, radius, backgroundPaint);

        RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);

        // Picasso expects the source to be recycled when a different bitmap is returned; output is
        // always newly created, so the recycle always runs.
        if (source != output) {
            source.recycle();
        }

        return output;
    }

}
