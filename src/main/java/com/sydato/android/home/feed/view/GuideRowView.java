/*
 * Row view for one guide whose subtitle combines an optional pill badge with a date, a location or
 * both. updatePill decides whether the subtitle is shown, getSubtext builds the plain text, and
 * setSubtitleText either draws the themed pill followed by that text or shows the text alone. Pill
 * colors start from color resources; applyTheme replaces them and rebinds, so a pill already on
 * screen is redrawn. Downloads are tagged with the "browse" method.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.home.Address;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.DimensionUtil;

import d.a.a.a.SpanBuilder;

import org.joda.time.DateTime;

/**
 * Row view for a single guide.
 */
public class GuideRowView extends GuideView implements AppThemeThemeable {

    @ColorInt private int pillBgd;
    @ColorInt private int pillTextColor;
    /**
     * Set at the end of onFinishInflate; applyTheme checks it so it does not rebind before the
     * child views have been looked up.
     */
    private boolean inflated = false;

    /**
     * Construct from Attributes contained in XML layout.
     * @param context Activity or Application context.
     * @param attrs   Attributes from XML.
     */
    public GuideRowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setDownloadMethod("browse");
        pillBgd = ContextCompat.getColor(context, R.color.pill_bgd);
        pillTextColor = ContextCompat.getColor(context, R.color.pill_text);
    }

    @Override
    protected void updatePill() {

        // The subtitle stays visible when there is text or a pill. With neither, it is hidden and
        // its text cleared, so no earlier guide's text remains.
        if (hasSubText() || shouldShowPill()) {
            setSubtitleText(getSubtext(guide));
            subtitle.setVisibility(VISIBLE);
        } else {
            subtitle.setVisibility(GONE);
            subtitle.setText("");
        }
    }

    private boolean hasSubText() {
        return !TextUtils.isEmpty(getSubtext(guide));
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.ROW_BGD));
        pillBgd = theme.get(ThemeColor.PILL_BGD);
        pillTextColor = theme.get(ThemeColor.PILL_TEXT);

        // Rebind so the pill picks up the new theme colors.
        if (inflated && guide != null) {
            bindObject(guide);
        }
    }

    @Override
    protected String getSubtext(HomeGuide guide) {

        String subTitle;
        // An undated or evergreen guide gets "City, State" only when the venue, address, city and
        // state are all present; otherwise it gets an empty string.
        if (guide.isEvergreen() || TextUtils.isEmpty(guide.getStartDate())) {
            if (guide.getVenue() == null || guide.getVenue().getAddress() == null) {
                return "";
            }
            Address address = guide.getVenue().getAddress();
            if (TextUtils.isEmpty(address.getCity()) || TextUtils.isEmpty(address.getState())) {
                return "";
            }
            return String.format("%s, %s", address.getCity(), address.getState());
        } else {
            // Here the date keeps the zone parsed from the string. The venue location then follows
            // a bullet, giving a formatted date followed by " • City, State".
            DateTime startDate = DateTime.parse(guide.getStartDate());
            subTitle = dateTimeFormatter.print(startDate);

            if (guide.getVenue() != null && guide.getVenue().getAddress() != null) {
                Address address = guide.getVenue().getAddress();
                subTitle += " \u2022 ";
                subTitle += String.format("%s, %s", address.getCity(), address.getState());
            }
            return subTitle;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View guide = findViewById(R.id.guide);
        guide.setOnClickListener(view -> onClick());
        guide.setOnLongClickListener(view -> {
            return onLongClick();
        });
        inflated = true;

        // A link movement method lets clickable spans in the subtitle text receive taps.
        subtitle.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void onClick() {
        presentDetailsView();
    }

    @Override
    public boolean onLongClick() {
        return super.onLongClick();
    }

    @Override
    protected void setSubtitleText(String subText) {
        if (shouldShowPill()) {
            int stringRes = guide.isInviteOnly() || !guide.isPreview() ? R.string.INVITE_ONLY : R.string.PREVIEW;
            // The label is uppercased and padded with one space on each side, so a label text of
            // "Preview" becomes " PREVIEW ".
            SpannableString ss = new SpannableString(" " + getResources().getString(stringRes).toUpperCase() + " ");
            ss.setSpan(
                    new ForegroundColorSpan(pillTextColor),
                    0,
                    ss.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            int halfSpace = DimensionUtil.dpToPx(getContext(), 1f);
            SpanBuilder.PillBuilder pillBuilder = new SpanBuilder.PillBuilder(getContext());
            pillBuilder.setCornerRadius(R.dimen.pill_corner_radius);
            pillBuilder.setSpacing(halfSpace);

            // Start with \ufeff to prevent a line break before the pill.
            pillBuilder.append("\ufeff");
            // The badge draws the padded label with pillBgd behind it, while the foreground span
            // above colors its letters with pillTextColor.
            pillBuilder.appendBadge(ss, pillBgd);
            pillBuilder.appendText(" ");

            // Add the subtext following the pill
            if (!TextUtils.isEmpty(subText)) {
                // A six-per-em space and a bullet separate the pill from the subtext. With empty
                // subtext, only the pill and its trailing space remain.
                pillBuilder.append("\u2006 \u2022 ");
                pillBuilder.append(subText);
            }
            // Extra padding around the text
            int padding = DimensionUtil.dpToPx(getContext(), 2f);
            // The pill layout uses 2 dp padding on every side, while the plain branch uses 4 dp
            // left and right with no vertical padding.
            subtitle.setPadding(padding, padding, padding, padding);
            subtitle.setText(pillBuilder.build());
        } else {
            int padding = DimensionUtil.dpToPx(getContext(), 4f);
            subtitle.setPadding(padding, 0, padding, 0);
            super.setSubtitleText(subText);
        }
    }
}
