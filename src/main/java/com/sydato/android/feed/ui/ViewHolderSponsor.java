/*
 * Binds a sponsor card. It sets the sponsor's name and a circular logo, then hands its image,
 * title and URL to FeedViewHelper for the shared card content and footer.
 */
package com.sydato.android.feed.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.util.ViewUtils;
import com.sydato.models.feed.card.Sponsor;
import com.sydato.ui.util.CircleTransformation;

public class ViewHolderSponsor extends RecyclerView.ViewHolder {

    private TextView name;
    private ImageView icon;


    public ViewHolderSponsor(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_card_sponsor, parent, false));
        name = (TextView) itemView.findViewById(R.id.feedCardSponsorName);
        icon = (ImageView) itemView.findViewById(R.id.feedCardSponsorIcon);

    }

    public void configure(final Sponsor sponsor, final boolean showFooter){

        name.setText(sponsor.getName());

        // The logo is cropped to a circle by CircleTransformation. No holder context is passed as
        // the first argument.
        ViewUtils.setImage(null, icon, sponsor.getLogoUrl(), false, true, new CircleTransformation());

        // The shared body uses the sponsor's image, title and URL, filled into itemView by
        // FeedViewHelper.
        FeedViewHelper.setFeedCardContent(itemView, sponsor, sponsor.getImageUrl(), sponsor.getTitle(),  sponsor.getUrl());

        // Whether the footer shows is decided by the caller through showFooter.
        FeedViewHelper.configureFeedCardFooter(this, sponsor, showFooter);

    }
}
