/*
 * A line background span that paints a rounded pill behind the first occurrence of a given string
 * in the spanned text. When the match runs over several lines, each line's call draws only its own
 * part. Colours and sizes are resolved once in the constructor; drawBackground is called per line
 * and searches again each time.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.LineBackgroundSpan;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.util.DimensionUtil;

public class HomePillSpan implements LineBackgroundSpan {

    private RectF bounds = new RectF();
    private Context context;
    private String currentText;
    private int textStartIndex;
    private int margin;
    private int color;
    private int textColor;
    private int radius;

    private float textStart;
    private float textEnd;

    private Paint backgroundPaint;

    public HomePillSpan(Context context, String currentText) {
        this.context = context;
        this.currentText = currentText;

        // Initialize
        this.margin = DimensionUtil.dpToPx(context, 1);
        this.color = ContextCompat.getColor(context, R.color.pill_bgd);
        this.textColor = ContextCompat.getColor(context, R.color.pill_text);
        this.radius = DimensionUtil.dpToPx(context, 2);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(color);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    // This finds the starting and ending points of a text and draw a rectangle on it based on that
    @Override
    public void drawBackground(@NonNull Canvas c, @NonNull Paint p, int left, int right, int top, int baseline, int bottom, @NonNull CharSequence text, int start, int end, int lineNumber) {
        // indexOf finds only the first occurrence in the whole text, giving -1 when it is absent.
        textStartIndex = text.toString().indexOf(currentText);
        // The match is clipped to this line's range. For "ab cd ef" with the string "cd ef", the
        // line [0, 6) covers indices 3 to 6 and the line [6, 8) covers 6 to 8.
        int matchStart = Math.max(textStartIndex, start);
        int matchEnd = Math.min(textStartIndex + currentText.length(), end);

        if (textStartIndex > -1 && matchStart < matchEnd) {
            // Horizontal positions are measured from the line start using the text's own paint, so
            // the pill follows the actual font width.
            textStart = p.measureText(text, start, matchStart);
            textEnd = textStart + p.measureText(text, matchStart, matchEnd);

            // The pill spans the font's ascent-to-descent height around the baseline, widened by 1
            // dp on each side.
            bounds.set(textStart - margin,
                    baseline + p.ascent() - margin,
                    textEnd + margin,
                    baseline + p.descent() + margin);

            c.drawRoundRect(bounds, radius, radius, backgroundPaint);
        }
    }
}
