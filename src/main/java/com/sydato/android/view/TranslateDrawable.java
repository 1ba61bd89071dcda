/*
 * Bitmap drawable that draws shifted by an integer x/y offset. draw moves the canvas only between
 * save and restore, so the shift doesn't carry over to later drawing, and each setter invalidates
 * so the new offset is drawn.
 */
package com.sydato.android.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class TranslateDrawable extends BitmapDrawable {

    private int translateX = 0;
    private int translateY = 0;

    public TranslateDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(translateX, translateY);
        super.draw(canvas);
        canvas.restore();
    }

    public void setTranslateX(int translateX) {
        this.translateX = translateX;
        invalidateSelf();
    }

    public void setTranslateY(int translateY) {
        this.translateY = translateY;
        invalidateSelf();
    }
}
