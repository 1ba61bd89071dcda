/*
 * Shows text cut to trimLength characters followed by a clickable expand label, and lets the user
 * toggle between that and the full text with a collapse label. Every text change goes through the
 * overridden setText(CharSequence, BufferType), which stores the full text and precomputes the
 * trimmed copy. The private setText() then renders whichever copy the trim flag selects. Clicking
 * the label flips trim and re-renders, and web URLs are linkified after each render.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sydato.ui.R;

public class ComponentExpandableTextView extends TextView {
    /**
     * Used when the trim_length attribute is absent, so by default the text is cut after 95
     * characters.
     */
    private static final int DEFAULT_TRIM_LENGTH = 95;
    /**
     * The full text as last passed to setText; both displayed forms are derived from it.
     */
    private CharSequence originalText;
    private CharSequence trimmedText;
    private BufferType bufferType;
    /**
     * True shows the shortened form; the clickable label flips it.
     */
    private boolean trim = true;
    private int trimLength;
    private int toggleColor;

    public ComponentExpandableTextView(Context context) {
        this(context, null);
    }

    public ComponentExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        int trimLength = DEFAULT_TRIM_LENGTH;
        int toggleColor = 0;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ComponentExpandableTextView);
        try {
            trimLength = a.getInt(R.styleable.ComponentExpandableTextView_trim_length, DEFAULT_TRIM_LENGTH);
            toggleColor = a.getColor(R.styleable.ComponentExpandableTextView_toggle_color, getContext().getResources().getColor(R.color.expandable_text_view_toggle_color));
        } finally {
            a.recycle();
        }

        this.trimLength = trimLength;
        this.toggleColor = toggleColor;
        // Field initializers run only after super(...) returns, so any text the superclass
        // constructor passed through setText was trimmed with trimLength 0; the trimmed copy is
        // rebuilt here with the real length.
        trimmedText = getTrimmedText();
        setText();
    }

    /**
     * A fresh span is built for each label. Clicking toggles between the short and full form, and
     * the label is drawn bold, in toggleColor and without an underline.
     */
    private ClickableSpan getClickableSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(View view) {
                trim = !trim;
                setText();
                requestFocusFromTouch();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);

                ds.setColor(toggleColor);
            }
        };
    }

    /**
     * Picks the form to display: the precomputed trimmed copy, or the full text with a collapse
     * label built on demand.
     */
    private CharSequence getDisplayableText() {
        return trim ? trimmedText : getOriginalTextWithSpan(originalText);
    }
    private CharSequence getOriginalTextWithSpan(CharSequence originalText) {
        // Text that already fits within trimLength is returned as-is, so short text never shows a
        // toggle.
        if (originalText == null || originalText.length() <= trimLength || trim) {
            return originalText;
        }

        SpannableStringBuilder spannable = new SpannableStringBuilder().append(originalText);
        spannable.append(" ").append(getContext().getString(R.string.ELLIPSIZE_COLLAPSE));
        // The span covers the added space plus the label. For example, with 120 characters of text
        // and a 4-character label it spans offsets 120 to 125, and the trailing space falls
        // outside it.
        spannable.setSpan(
                getClickableSpan(), originalText.length(), originalText.length() + 1 + getContext().getString(R.string.ELLIPSIZE_COLLAPSE).length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spannable.append(" ");
        return spannable;
    }
    private CharSequence getTrimmedText() {
        if (originalText == null || originalText.length() <= trimLength) {
            return originalText;
        }
        // Keeps characters 0 to trimLength-1 and appends a space and the expand label. With
        // trimLength 95 and a 4-character label, the clickable span covers offsets 95 to 100.
        SpannableStringBuilder spannable = new SpannableStringBuilder(originalText, 0, trimLength).append(" ").append(getContext().getString(R.string.ELLIPSIZE_EXPAND));
        spannable.setSpan(
                getClickableSpan(), trimLength, trimLength + 1 + getContext().getString(R.string.ELLIPSIZE_EXPAND).length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spannable.append(" ");
        return spannable;
    }

    public CharSequence getOriginalText() {
        return originalText;
    }

    public int getTrimLength() {
        return trimLength;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        originalText = text;
        trimmedText = getTrimmedText();
        bufferType = type;
        setText();
        // LinkMovementMethod is what routes taps to the ClickableSpan toggle and the linkified
        // URLs.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Rebuilds the trimmed copy and redraws; the current expanded or collapsed state is kept.
     */
    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        trimmedText = getTrimmedText();
        setText();
    }

    /**
     * The bufferType stored by the public setText is reused so the superclass keeps the caller's
     * buffer type.
     */
    private void setText() {
        super.setText(getDisplayableText(), bufferType);
        Linkify.addLinks(this, Linkify.WEB_URLS);
    }
}
