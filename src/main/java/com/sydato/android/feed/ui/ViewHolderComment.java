/*
 * Binds one comment row: the author's avatar thumbnail and name, the comment text with clickable
 * tags and its creation time. It also chooses which divider to show, depending on whether the row
 * is last. A tap opens the author's public profile, and a long press opens the post overflow menu
 * at offsets read from dimension resources.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.attendees.publicprofile.PublicProfileActivity;
import com.sydato.models.feed.card.Comment;
import com.sydato.ui.component.DateTimeTextView;
import com.sydato.ui.util.ActionBarUtil;

public class ViewHolderComment extends RecyclerView.ViewHolder {

    private TextView nameView;
    private TextView commentView;
    public DateTimeTextView commentTimeStamp;
    public ImageView avatarView;
    public View divider;
    private View lastDivider;

    ViewHolderComment(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comments_cell, parent, false));

        nameView = (TextView) itemView.findViewById(R.id.userName);
        commentView = (TextView) itemView.findViewById(R.id.userComment);
        commentTimeStamp = (DateTimeTextView) itemView.findViewById(R.id.commentTimeStamp);
        avatarView = (ImageView) itemView.findViewById(R.id.commentAvatar);
        divider = itemView.findViewById(R.id.commentDivider);
        lastDivider = itemView.findViewById(R.id.lastCommentDivider);
    }

    /**
     * The last row swaps the regular divider for the last-comment divider, so exactly one of them
     * is visible.
     */
    private void setLastComment(boolean isLast) {
        divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
        lastDivider.setVisibility(isLast ? View.VISIBLE : View.GONE);
    }

    public void configure(final Comment rowData, boolean isLast) {
        // A null comment leaves the row unbound, with no listeners attached.
        if (itemView == null || rowData == null) return;

        final Context context = itemView.getContext();
        // Avatar and name are set only when an author is present.
        if (rowData.getAuthor() != null) {
            String photo = rowData.getAuthor().getAvatar();

            ActionBarUtil.setAvatarThumbnail(
                    context, avatarView, photo, rowData.getAuthor().getFirstName(), false);

            nameView.setText(rowData.getAuthor().getName(context));
        }

        FeedViewHelper.setTextWithClickableTags(itemView.getContext(), commentView, rowData);
        commentTimeStamp.setDate(rowData.getCreatedAt());

        setLastComment(isLast);

        itemView.setOnClickListener(v -> {
            // On profile clicked
            PublicProfileActivity.start(v.getContext(), rowData.getAuthor());
        });

        // The offsets are dimension values truncated to whole pixels by the int cast.
        itemView.setOnLongClickListener(new OnPostOverFlowSelectedListener(
                itemView.getContext(),
                rowData,
                (int) itemView.getContext().getResources().getDimension(R.dimen.feed_comment_spinner_offset_x),
                (int) itemView.getContext().getResources().getDimension(R.dimen.feed_comment_spinner_offset_y),
                false
        ));
    }
}
