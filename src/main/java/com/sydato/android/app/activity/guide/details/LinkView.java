/*
 * Binds one Link to a row view with an image, title, subtitle and bottom separator, and opens the
 * link's gb URI when the row is tapped. inflate adds the row to its container. setLink must run
 * before any click, because onClick reads the stored link.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.util.router.UriLauncher;

public class LinkView implements View.OnClickListener {
    private final ImageView image;
    private final TextView title;
    private final TextView subtitle;
    private final View bottomSeperator;
    /**
     * Set by setLink and null until then.
     */
    private Link link;

    public static LinkView inflate(LayoutInflater inflater, ViewGroup container) {
        View linkView = inflater.inflate(R.layout.view_details_link, container, false);
        container.addView(linkView);
        return new LinkView(linkView);
    }

    private LinkView(View linkView) {
        image = (ImageView)linkView.findViewById(R.id.linkedObjImage);
        title = (TextView)linkView.findViewById(R.id.linkedObjTitle);
        subtitle = (TextView)linkView.findViewById(R.id.linkedObjSubTitle);
        linkView.setOnClickListener(this);
        bottomSeperator = linkView.findViewById(R.id.bottomSeperator);
    }

    @Override
    public void onClick(View v) {
        // Rows without a gb URI ignore taps. UriLauncher turns the URI into an Intent, and the
        // link title travels as the title extra.
        if (link.hasGbUri()) {
            Intent intent = UriLauncher.getIntent(link.getGbUri(), v.getContext());
            intent.putExtra("title", link.getTitle());
            v.getContext().startActivity(intent);
        }
    }

    public void setLink(Link link) {
        this.link = link;
        image.setVisibility(link.hasImage()? View.VISIBLE : View.GONE);
        image.setImageURI(link.getImage());
        title.setText(link.getTitle());
        subtitle.setVisibility(link.hasSubtitle()? View.VISIBLE : View.GONE);
        subtitle.setText(link.getSubtitle());
        // Rows that end a group (BOTTOM, or SOLO for a single link) hide the separator below them;
        // other positions keep the visibility the layout gave it.
        if (link.getPosition() == Link.BOTTOM || link.getPosition() == Link.SOLO) {
            bottomSeperator.setVisibility(View.GONE);
        }
    }
}
