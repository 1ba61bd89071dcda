package d.a.a.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Builds styled text out of plain text and spans, on top of a {@link SpannableStringBuilder}.
 */
public class SpanBuilder {

    /**
     * Protected so that PillBuilder appends into the same text.
     */
    protected final SpannableStringBuilder builder = new SpannableStringBuilder();

    /**
     * Appends text as it is, keeping any spans it already carries.
     * @param text text to append
     * @return this builder
     */
    public SpanBuilder append(CharSequence text) {
        builder.append(text);
        return this;
    }

    /**
     * Appends text as plain text, without any spans.
     * @param text text to append
     * @return this builder
     */
    public SpanBuilder appendText(CharSequence text) {
        // toString drops any spans the text carries. text must not be null.
        builder.append(text.toString());
        return this;
    }

    /**
     * @return a copy of the text built so far, with its spans
     */
    public CharSequence build() {
        // Returns a copy, so later appends do not change text that has already been built.
        return new SpannableStringBuilder(builder);
    }

    /**
     * Span builder that can also add badges: text drawn on a rounded, coloured "pill".
     */
    public static class PillBuilder extends SpanBuilder {

        private final Context context;
        /**
         * Both stay 0 until set, which gives square-cornered pills with no side space.
         */
        private float cornerRadius;
        private int spacing;

        public PillBuilder(Context context) {
            this.context = context;
        }

        /**
         * Sets the corner radius of the badges appended after this call.
         * @param cornerRadiusRes dimension resource of the radius
         * @return this builder
         */
        public PillBuilder setCornerRadius(@DimenRes int cornerRadiusRes) {
            // The resource gives the radius in pixels. Each span keeps its own radius, so only
            // badges appended after this call use the new one.
            this.cornerRadius = context.getResources().getDimension(cornerRadiusRes);
            return this;
        }

        /**
         * Sets the space, in pixels, kept on each side of the badges appended after this call.
         * @param spacing horizontal spacing in pixels
         * @return this builder
         */
        public PillBuilder setSpacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        /**
         * Appends text as a badge drawn on a rounded rect of the given colour. The text keeps its
         * own spans, so its colour can be set with a ForegroundColorSpan.
         * @param text            badge text
         * @param backgroundColor colour of the pill behind the text
         * @return this builder
         */
        public PillBuilder appendBadge(CharSequence text, @ColorInt int backgroundColor) {
            int start = builder.length();
            builder.append(text);
            // EXCLUSIVE_EXCLUSIVE keeps text appended right after the badge from joining the pill.
            builder.setSpan(new PillSpan(backgroundColor, cornerRadius, spacing),
                    start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }
    }

    /**
     * Draws its text on a filled rounded rect, with some space on each side.
     */
    private static class PillSpan extends ReplacementSpan {

        @ColorInt private final int backgroundColor;
        private final float cornerRadius;
        private final int spacing;
        /**
         * Reused on each draw, so drawing allocates no new rect.
         */
        private final RectF rect = new RectF();

        PillSpan(@ColorInt int backgroundColor, float cornerRadius, int spacing) {
            this.backgroundColor = backgroundColor;
            this.cornerRadius = cornerRadius;
            this.spacing = spacing;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                           @Nullable Paint.FontMetricsInt fm) {
            if (fm != null) {
                // Reporting the paint's own font metrics keeps the line height the same as for
                // plain text.
                paint.getFontMetricsInt(fm);
            }
            // The width is the text plus spacing on both sides: 40.4 px of text with spacing 6
            // gives 40 + 12 = 52.
            return Math.round(paint.measureText(text, start, end)) + 2 * spacing;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, @NonNull Paint paint) {
            float textWidth = paint.measureText(text, start, end);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // The pill covers only the text, from ascent to descent around baseline y. The spacing
            // is left clear outside the pill on each side, not used as padding inside it.
            rect.set(x + spacing, y + metrics.ascent, x + spacing + textWidth, y + metrics.descent);

            // Take the text's own colour from its spans, if any; draw the pill, then the text on it.
            int paintColor = paint.getColor();
            // Without a colour span, the text keeps the paint's colour.
            int textColor = paintColor;
            if (text instanceof Spanned) {
                ForegroundColorSpan[] colorSpans =
                        ((Spanned) text).getSpans(start, end, ForegroundColorSpan.class);
                if (colorSpans.length > 0) {
                    // With several colour spans, the last one returned sets the text colour.
                    textColor = colorSpans[colorSpans.length - 1].getForegroundColor();
                }
            }
            // The paint is shared with the rest of the line, so its style and colour are put back
            // after drawing.
            Paint.Style style = paint.getStyle();
            paint.setColor(backgroundColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

            paint.setColor(textColor);
            paint.setStyle(style);
            canvas.drawText(text, start, end, x + spacing, y, paint);
            paint.setColor(paintColor);
        }
    }
}
