/*
 * Binds a user post card: text with clickable tags, author name, avatar and profile, time, photo
 * and footer. When the post holds a local photo not yet being uploaded, configure() starts its
 * upload. The holder also acts as the uploader's listener, dimming the post while an upload runs
 * and restoring it when done. The set in PhotoUtil records which post ids already have an upload,
 * so rebinding does not start another.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.util.PhotoUtil;
import com.sydato.models.feed.card.Post;
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.component.DateTimeTextView;
import com.sydato.ui.util.ActionBarUtil;

public class ViewHolderPost extends RecyclerView.ViewHolder  implements PhotoPostUploaderTaskHelper.PhotoUploadListener{


    private LinearLayout postContainer;
    private ProgressBar uploadProgressBar;
    private TextView messageText;
    private TextView nameText;
    private ImageView avatar;
    private DateTimeTextView timeText;
    private TextView profileText;
    private ImageView postImage;
    private View postImageViewContainer;
    private TextView imageLoadingText;
    private ComponentButton retryUploadButton;


    public ViewHolderPost(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_card_post, parent, false));
        postContainer = (LinearLayout) itemView.findViewById(R.id.postContainer);
        uploadProgressBar = (ProgressBar) itemView.findViewById(R.id.uploadPhotoPostProgress);
        messageText = (TextView) itemView.findViewById(R.id.postMessage);
        nameText = (TextView) itemView.findViewById(R.id.postAuthorName);
        avatar = (ImageView) itemView.findViewById(R.id.postAvatar);
        profileText = (TextView) itemView.findViewById(R.id.postAuthorTitle);
        timeText = (DateTimeTextView) itemView.findViewById(R.id.postTime);
        postImage = (ImageView) itemView.findViewById(R.id.postCommentImage);
        postImageViewContainer = itemView.findViewById(R.id.postImageViewContainer);
        imageLoadingText = (TextView) itemView.findViewById(R.id.loadingImageText);

        retryUploadButton = (ComponentButton) itemView.findViewById(R.id.retryUploadButton);

    }


    public void configure(final Post post, final boolean showFooter){
        final Context context = itemView.getContext();
        // The upload bar only shows activity, not a percentage.
        uploadProgressBar.setIndeterminate(true);

        if (!TextUtils.isEmpty(post.getText())) {
            FeedViewHelper.setTextWithClickableTags(itemView.getContext(), messageText, post);
            messageText.setVisibility(View.VISIBLE);
        } else {
            // With no text, the feedCardTextBottom tag is cleared along with hiding the view, so
            // no earlier tag stays on a recycled view.
            messageText.setTag(R.id.feedCardTextBottom, null);
            messageText.setVisibility(View.GONE);
        }

        // With no author, the name, avatar and profile views keep whatever they held before.
        if (post.getAuthor() != null) {
            nameText.setText(post.getAuthor().getName(context));
            ActionBarUtil.setAvatarThumbnail(context, avatar, post.getAuthor().getAvatar(), post.getAuthor().getFirstName(), false);
            FeedViewHelper.setAppProfileText(post.getAuthor().getAppProfile(), profileText);
        }

        timeText.setDate(post.getCreatedAt());

        FeedViewHelper.setFeedCardPostPhotoAndUploadStatus(this, context, post, uploadProgressBar, postImage, postImageViewContainer);
        FeedViewHelper.configureFeedCardFooter(this, post, showFooter);


        // An upload starts only when all three hold: the post has a local album id other than -1,
        // it has a local bitmap, and its id is not already in the upload set.
        if (post.getLocalAlbumId() != -1 && post.getLocalBitmap() != null && !PhotoUtil.isIdInPhotoPostUploadProgressSet(post.getId())) {
            final PhotoPostUploaderTaskHelper uploader = new PhotoPostUploaderTaskHelper(
                    context,
                    this,
                    post,
                    post.getText(),
                    uploadProgressBar,
                    postImage,
                    imageLoadingText,
                    post.getLocalBitmap(),
                    post.getLocalAlbumId(),
                    retryUploadButton,
                    post.getTags(),
                    post.getId());

            // The id is added before beginPhotoUpload, so a rebind while the upload runs fails the
            // check above and does not start a second one.
            PhotoUtil.setIdToPhotoPostUploadProgressSet(post.getId());
            uploader.beginPhotoUpload();
        } else if ((post.getLocalBitmap() != null && post.getLocalBitmap().isRecycled()) || post.getLocalBitmap() == null) {
            uploadProgressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Full opacity once the upload finishes, undoing the dimming set when it started.
     */
    @Override
    public void onPhotoUploadComplete() {
        postContainer.setAlpha(1);
    }

    /**
     * The post is drawn at 40% opacity while its photo uploads.
     */
    @Override
    public void onPhotoUploadStarted() {
        postContainer.setAlpha(0.4f);
    }
}
