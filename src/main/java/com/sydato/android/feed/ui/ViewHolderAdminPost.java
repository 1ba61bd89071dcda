/*
 * Binds an admin post feed card: its title, its message with clickable tags, its scheduled send
 * time and the current global guide's icon. The shared footer is then set up through
 * `FeedViewHelper`. A null title or message, or a null global guide, leaves that view as it was.
 */
package com.sydato.android.feed.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.home.view.GuideIconView;
import com.sydato.models.feed.card.AdminPost;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.DateTimeTextView;

public class ViewHolderAdminPost extends RecyclerView.ViewHolder {
    private TextView titleText;
    private TextView messageText;
    private DateTimeTextView timeText;
    private GuideIconView iconImage;

    ViewHolderAdminPost(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.feed_card_admin_post, parent, false));
        titleText = ((TextView) itemView.findViewById(R.id.adminPostTitle));
        messageText = ((TextView) itemView.findViewById(R.id.adminPostMessage));
        timeText = ((DateTimeTextView) itemView.findViewById(R.id.adminPostTime));
        iconImage = ((GuideIconView) itemView.findViewById(R.id.adminAvatar));
    }

    public void configure(AdminPost item, boolean showFooter) {
        if (item.getTitle() != null) {
            titleText.setText(item.getTitle());
        }

        if (item.getMessage() != null) {
            FeedViewHelper.setTextWithClickableTags(itemView.getContext(), messageText, item);
        }

        timeText.setDate(item.getScheduledSendTime());

        Guide guide = GlobalsUtil.GUIDE;
        if (guide != null) {
            iconImage.setGuide(guide);
        }

        FeedViewHelper.configureFeedCardFooter(this, item, showFooter);
    }
}
