/*
 * Binds a session card. It sets a header, and a subtitle for some card types, then passes the
 * card, guide and this holder to a SessionCardViewHelper to do the rest of the binding.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.models.feed.card.SessionCard;
import com.sydato.persistence.guideset.guide.Guide;

public class ViewHolderPopularSession extends RecyclerView.ViewHolder {

    private TextView sessionHeader;
    private TextView sessionSubtitle;


    public ViewHolderPopularSession(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_card_popular_session, parent, false));
        sessionHeader = (TextView) itemView.findViewById(R.id.sessionHeader);
        sessionSubtitle = (TextView) itemView.findViewById(R.id.sessionSubTitle);


    }

    /**
     * Returns without changes when the card is null or has no session ids.
     */
    public void configure(final SessionCard sessionCard, int cardType, final Guide guide) {
        if (sessionCard == null || sessionCard.getSessionIds() == null || sessionCard.getSessionIds().isEmpty()) {
            return;
        }
        final Context context = itemView.getContext();
        // Type 12 hides the subtitle and type 10 shows the hint. Any other type leaves the header
        // and subtitle as they were.
        if (cardType == 12) { // limited space
            sessionHeader.setText(context.getString(R.string.LIMITED_SPACE_SESSION_HEADER));
            sessionSubtitle.setVisibility(View.GONE);
        } else if (cardType == 10) { // popular session
            sessionHeader.setText(context.getString(R.string.POPULAR_SESSION));
            sessionSubtitle.setVisibility(View.VISIBLE);
            sessionSubtitle.setText(context.getString(R.string.POPULAR_SESSION_HINT));
        }

        // The helper is built for its constructor's work on this holder. The new instance is not
        // kept here.
        new SessionCardViewHelper(context, guide, this, sessionCard, cardType);

    }

}
