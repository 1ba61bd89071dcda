/*
 * Shows the comment label and icon under a gallery photo, and opens the photo's post detail when
 * either is tapped. onFinishInflate must run before bind, because bind and the callbacks write to
 * the two child views it looks up. bind resets the label and, when a current guide exists,
 * requests the photo's comments through FeedApi. The response callback passes the comment count to
 * updateComments, which shows either a plural count with a filled icon or the plain label with an
 * outline icon.
 */
package com.sydato.android.feature.photos.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.sydato.android.R;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.android.rest.response.GetCommentsResponse;
import com.sydato.android.util.FeedUtil;
import com.sydato.models.AlbumPhoto;
import com.sydato.models.NaturalKey;
import com.sydato.models.feed.card.Comment;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryCommentView
    extends LinearLayout
    implements View.OnClickListener,
               View.OnTouchListener {

    public TextView photoCommentCount;
    public ImageView commentImage;
    /**
     * Set by bind and read by onClick; null means there is nothing to open.
     */
    protected AlbumPhoto albumPhoto;

    FeedApi feedApi;

    public GalleryCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(AlbumPhoto albumPhoto) {
        this.albumPhoto = albumPhoto;

        if (albumPhoto != null) {
            // The plain label is shown at once so a count left over from an earlier photo is not
            // displayed while the request runs.
            photoCommentCount.setText(getContext().getString(R.string.COMMENT));
            // Without a current guide there is no product identifier to query, so the view keeps
            // the plain label.
            if (GlobalsUtil.GUIDE == null) {
                return;
            }
            // A new API instance is built on every bind, pointed at the host currently configured
            // in Settings.
            feedApi = RetrofitProvider.newApi(FeedApi.class, Settings.getAPIHost(getContext()));
            // Comments are looked up by product identifier, the album-photo content type code and
            // the photo id.
            feedApi
                    .getComments(GlobalsUtil.GUIDE.getProductIdentifier(), NaturalKey.sContentTypeMap.get(NaturalKey.ContentType.ALBUM_PHOTO), albumPhoto.getId())
                    .enqueue(getCommentsCallback);
        }
    }

    @Override
    public void onClick(View view) {
        if (albumPhoto == null) {
            return;
        }

        FeedUtil.openPostDetail(albumPhoto, view.getContext(), false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        photoCommentCount = (TextView) findViewById(R.id.photoCommentCount);
        commentImage = (ImageView) findViewById(R.id.photoComment);

        photoCommentCount.setOnClickListener(this);
        commentImage.setOnClickListener(this);

        // Only the icon gets press feedback; the text label responds to clicks alone.
        commentImage.setOnTouchListener(this);
        commentImage.setContentDescription(getResources().getString(R.string.COMMENT));
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every action other than ACTION_DOWN, including move, up and cancel, restores full
        // opacity.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            ((ImageView) view).setAlpha(128);
        } else {
            ((ImageView) view).setAlpha(255);
        }

        // Returning false leaves the event unconsumed, so the click listener still fires.
        return false;
    }

    Callback<GetCommentsResponse> getCommentsCallback = new Callback<GetCommentsResponse>() {
        @Override
        public void onResponse(Call<GetCommentsResponse> call, Response<GetCommentsResponse> response) {
            if (response.body() != null) {
                List<Comment> commentList = response.body().getComments();
                updateComments(commentList.size());

            } else {
                // A response without a body, such as an HTTP error, shows a generic error toast
                // and leaves the label as bind set it.
                ToastUtil.showToastBottom(getContext(), R.string.ERROR);
            }
        }

        @Override
        public void onFailure(Call<GetCommentsResponse> call, Throwable t) {
            // A network failure falls back to the same plain state as a zero count.
            photoCommentCount.setText(getContext().getString(R.string.COMMENT));
            VectorDrawableCompat vectorDrawable = DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_chat_24);
            commentImage.setImageDrawable(vectorDrawable);
        }
    };

    public void updateComments(int totalNumComments) {
        // For example, 3 comments show the COMMENTS plural for quantity 3 with the filled icon,
        // while 0 shows the singular label with the outline icon.
        if (totalNumComments > 0) {
            photoCommentCount.setText(getResources().getQuantityString(R.plurals.COMMENTS, totalNumComments, totalNumComments));
            VectorDrawableCompat commentFilledDrawable = DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_chat_filled_24);
            commentImage.setImageDrawable(commentFilledDrawable);
        } else {
            photoCommentCount.setText(getContext().getString(R.string.COMMENT));
            VectorDrawableCompat commentDrawable = DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_chat_24);
            commentImage.setImageDrawable(commentDrawable);

        }
    }
}
