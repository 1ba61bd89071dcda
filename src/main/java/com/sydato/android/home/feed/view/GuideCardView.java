/*
 * Card view for one guide. It shows the guide's cover and, when the guide should show one, a label
 * pill over an overlay. Clicks open the guide's details, long clicks go to the base handling, and
 * downloads from this view are tagged with the "root" method.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.ui.util.ColorUtil;

/**
 * View to hold a single Guide Card.
 */
public class GuideCardView extends GuideView {

    private TextView pill;
    private View coverOverlay;
    private CardView card;
    private CoverImageView coverImage;

    /**
     * Construct from Attributes contained in XML layout.
     * @param context Activity or Application context.
     * @param attrs   Attributes from XML.
     */
    public GuideCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setDownloadMethod("root");
    }

    @Override
    protected void updatePill() {
        // Invite-only guides and guides that are not previews get INVITE_ONLY; only a preview that
        // is not invite-only gets PREVIEW. For example, isInviteOnly false with isPreview true
        // gives PREVIEW.
        int stringRes = guide.isInviteOnly() || !guide.isPreview() ? R.string.INVITE_ONLY : R.string.PREVIEW;
        pill.setText(stringRes);
        pill.setVisibility(shouldShowPill() ? VISIBLE : GONE);
        // The overlay follows the pill, so the cover is only covered when the label is shown on
        // it.
        coverOverlay.setVisibility(shouldShowPill() ? VISIBLE : GONE);
    }

    public void onClick() {
        presentDetailsView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverImage = findViewById(R.id.coverImage);
        card = findViewById(R.id.guide);
        coverOverlay = findViewById(R.id.coverOverlay);
        pill = findViewById(R.id.pill);

        card.setOnClickListener(view -> onClick());
        card.setOnLongClickListener(view -> {
            return onLongClick();
        });

        // The overlay's background is the card background color passed through
        // ColorUtil.adjustAlpha with a factor of 0.8.
        int alpha = ColorUtil.adjustAlpha(ContextCompat.getColor(getContext(), R.color.card_bgd), 0.8f);
        coverOverlay.setBackgroundColor(alpha);
    }

    @Override
    public boolean onLongClick() {
        return super.onLongClick();
    }

    @Override
    public void bindObject(HomeGuide guide) {
        super.bindObject(guide);
        coverImage.setImageSet(guide.getCover());
    }
}
