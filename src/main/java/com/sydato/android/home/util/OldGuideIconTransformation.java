/*
 * A Picasso transformation that trims a border proportional to the icon width. It then redraws the
 * rest as a rounded rectangle over a white fill. Intermediate bitmaps are recycled along the way.
 */
package com.sydato.android.home.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class OldGuideIconTransformation implements Transformation {

    /**
     * Reference width: MARGIN pixels are trimmed per WIDTH pixels of source width.
     */
    private static final float WIDTH = 120;
    private static final int MARGIN = 7;

    private int radius;

    public OldGuideIconTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        final Paint imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        imagePaint.setColor(Color.WHITE);
        imagePaint.setStyle(Paint.Style.FILL);

        // Example: a 240 px wide source gives (int)(7 × 240 / 120) = 14, so 14 px go from each
        // edge, leaving 212 px.
        int margins = (int) (MARGIN * (source.getWidth() / WIDTH));
        Bitmap cropped = Bitmap.createBitmap(source, margins, margins, source.getWidth() - 2 * margins, source.getHeight() - 2 * margins);
        // Picasso expects the input to be recycled when a new bitmap is returned; createBitmap can
        // return the source itself, hence the check.
        if (source != cropped) {
            source.recycle();
        }

        Bitmap output = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        Canvas canvas = new Canvas(output);

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        RectF rectF = new RectF(0, 0, cropped.getWidth(), cropped.getHeight());
        // The white fill goes first so that transparent pixels in the icon show white inside the
        // rounded shape.
        canvas.drawRoundRect(rectF, radius, radius, imagePaint);

        rectF = new RectF(0, 0, cropped.getWidth(), cropped.getHeight());
        // The clamped bitmap shader paints the image clipped to the same rounded rectangle.
        canvas.drawRoundRect(rectF, radius, radius, paint);

        if (cropped != output) {
            cropped.recycle();
        }

        return output;
    }

    @Override
    public String key() {
        // Fixed key that Picasso uses to identify this transformation in its cache.
        return "oldguideicon";
    }

}
