/*
 * Builds ClickableSpan objects for styled, tappable runs inside a SpannableStringBuilder, and
 * attaches them at the end of a builder or over a known range. Each span's updateDrawState turns
 * off underlining, sets fake bold and replaces the paint color with the given color passed through
 * ColorUtil.adjustAlpha. Short overloads resolve the default color resource and alpha, then
 * delegate to the full versions. Session and user spans open EventDetailsActivity or
 * PublicProfileActivity when tapped, while the plain spans only restyle text.
 */
package com.sydato.android.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.attendees.publicprofile.PublicProfileActivity;
import com.sydato.models.ThemeColor;
import com.sydato.models.User;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.ui.util.ColorUtil;

public class ClickableSpanUtil {

    /**
     * Color resource id, not a color value; callers resolve it with ContextCompat.getColor before
     * it reaches a span.
     */
    public static final int DEFAULT_LINK_COLOR = R.color.card_icon_primary;
    public static final ThemeColor DEFAULT_LINK_COLOR_KEY = ThemeColor.CARD_ICON_PRIMARY;
    /**
     * Alpha factor handed to ColorUtil.adjustAlpha together with the resolved link color each time
     * a span is drawn.
     */
    public static final float DEFAULT_LINK_ALPHA = 0.8F;

    /**
     * Appends text and covers exactly the appended run: for a builder holding "Hi " (length 3) and
     * text "Ann", the span covers 3 to 6. A null builder or span, or null or empty text, leaves
     * the builder untouched.
     */
    public static void appendClickableSpan(
        SpannableStringBuilder builder,
        String text,
        ClickableSpan clickableSpan
    ) {
        if (builder == null
            || TextUtils.isEmpty(text)
            || clickableSpan == null) {
            return;
        }

        int indexStart = builder.length();
        builder.append(text);
        // EXCLUSIVE_EXCLUSIVE keeps characters later inserted at either edge out of the span.
        builder.setSpan(clickableSpan, indexStart, indexStart + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Resolves the default color and alpha and asks for bold text; the span's onClick does
     * nothing, so it only styles.
     */
    public static ClickableSpan getClickableSpan(Context context) {
        int linkColor = ContextCompat.getColor(context, DEFAULT_LINK_COLOR);
        float linkAlpha = DEFAULT_LINK_ALPHA;
        return getClickableSpan(context, linkColor, linkAlpha, true);
    }

    public static ClickableSpan getClickableSpanColorInt(final Context context,@ColorInt final int linkColor, final float alpha, boolean isBold) {
        // Copied into a final local so the anonymous span can capture it.
        final boolean fakeBold = isBold;
        return new ClickableSpan() {
            public void onClick(View view) {
                // keep empty
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The superclass sets the link color and underline, so the calls after it must
                // come later to override those values.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setFakeBoldText(fakeBold);
                ds.setColor(ColorUtil.adjustAlpha(linkColor, alpha));

            }
        };
    }

    public static ClickableSpan getClickableSpanSession(final Context context, final GuideEvent guideEvent) {
        int linkColor = ContextCompat.getColor(context, DEFAULT_LINK_COLOR);
        float linkAlpha = DEFAULT_LINK_ALPHA;
            return getClickableSpanSession(context, guideEvent, linkColor, linkAlpha);
    }

    public static ClickableSpan getClickableSpanUser(final Context context, final User user) {
        int linkColor = ContextCompat.getColor(context, DEFAULT_LINK_COLOR);
        float linkAlpha = DEFAULT_LINK_ALPHA;

        return getClickableSpanUser(context, user, linkColor, linkAlpha);
    }


    /**
     * Places the span over an existing range of the builder, using only the length of text, not
     * its content, to find the end. A range past the builder's end is ignored: with length 10,
     * start 7 and a four-character text, 7 + 4 = 11 exceeds 10, so nothing is set.
     */
    public static void setClickableSpan(
        int indexStart,
        SpannableStringBuilder builder,
        String text,
        ClickableSpan clickableSpan
    ) {
        if (builder == null
            || TextUtils.isEmpty(text)
            || clickableSpan == null
            || indexStart < 0
            || indexStart + text.length() > builder.length()) {
            return;
        }

        builder.setSpan(clickableSpan, indexStart, indexStart + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Bolds the first occurrence of text in the builder's current contents; EXCLUSIVE_INCLUSIVE
     * lets text inserted right after that run take on the bold style too.
     */
    public static void setSpanTextAsBold(
        SpannableStringBuilder builder,
        String text
    ){

        StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
        String sourceString = builder.toString();
        int boldPos = sourceString.indexOf(text);

        builder.setSpan(boldStyle, boldPos, boldPos + text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    public static ClickableSpan getClickableSpan(final Context context, @ColorInt final int linkColor, final float alpha, boolean isBold) {
        final boolean fakeBold = isBold;
        return new ClickableSpan() {
            public void onClick(View view) {
                // keep empty
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setFakeBoldText(fakeBold);
                ds.setColor(ColorUtil.adjustAlpha(linkColor, alpha));

            }
        };
    }

    public static ClickableSpan getClickableSpanSession(final Context context, final GuideEvent guideEvent,
                                                        @ColorInt final int linkColor, final float alpha) {
        return new ClickableSpan() {
            public void onClick(View view) {
                // Navigates only when the event, its guide id and its id are all present, and
                // otherwise the tap does nothing. The guide id is narrowed to int for the intent.
                if (guideEvent != null && guideEvent.getGuideId() != null && guideEvent.getId() != null) {
                    Intent intent = EventDetailsActivity.getIntent(context, guideEvent.getGuideId().intValue(),
                        guideEvent.getId().longValue());
                    context.startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                // Session and user links are always bold, unlike the factories that take an isBold
                // flag.
                ds.setFakeBoldText(true);
                ds.setColor(ColorUtil.adjustAlpha(linkColor, alpha));

            }
        };
    }

    public static ClickableSpan getClickableSpanUser(final Context context, final User user, @ColorInt final int linkColor,
                                                     final float alpha) {
        return new ClickableSpan() {
            public void onClick(View view) {
                // A null user makes the tap a no-op while the link still renders.
                if (user != null) {
                    PublicProfileActivity.start(context, user);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
                ds.setColor(ColorUtil.adjustAlpha(linkColor, alpha));

            }
        };
    }
}
