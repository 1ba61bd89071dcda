/*
 * Drives the on-screen side of uploading one photo post. It shows progress and retry controls,
 * starts a PhotoPostUploadTask with the post's text, bitmap, album, tags and ids, and reacts to
 * the result. The constructor registers the instance with the default EventBus and wires the retry
 * button back to beginPhotoUpload, so a failed upload can be restarted with the same stored
 * inputs. handlePhotoUploadResponse switches the controls to a success or failure state. loadImage
 * ends the flow: it shows or broadcasts the uploaded post, unregisters from EventBus and notifies
 * the listener.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.feed.misc.PhotoPostUploadTask;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.util.PhotoUtil;
import com.sydato.models.feed.Tag;
import com.sydato.models.feed.card.Post;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.sync.messaging.MessageListener;
import com.sydato.ui.component.ComponentButton;
import com.sydato.util.eventbus.Event;

import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PhotoPostUploaderTaskHelper implements MessageListener {

    /**
     * Receives the start and completion callbacks. beginPhotoUpload and loadImage call it without
     * a null check, so a listener must be supplied.
     */
    private PhotoUploadListener listener;

    public interface PhotoUploadListener {
        void onPhotoUploadStarted();

        void onPhotoUploadComplete();
    }

    private ProgressBar uploadProgressBar;
    private ComponentButton retryUploadButton;
    private Context context;
    private ImageView postImage;
    private TextView imageLoadingTextView;
    private String postText;
    private Bitmap localBitmap;
    private int albumId;
    private Map<String, Tag> tags;
    private Integer tempPostId;
    private Post oldPost;

    public PhotoPostUploaderTaskHelper(Context context,
                                        PhotoUploadListener photoUploadListener,
                                        Post oldPost,
                                        String postText,
                                        ProgressBar uploadProgressBar,
                                        ImageView postImage,
                                        TextView imageLoadingTextView,
                                        Bitmap localBitmap,
                                        int albumId,
                                        ComponentButton retryUploadButton,
                                        Map<String, Tag> tags,
                                        Integer tempPostId) {
        this.context = context;
        this.listener = photoUploadListener;
        this.postText = postText;
        this.uploadProgressBar = uploadProgressBar;
        this.localBitmap = localBitmap;
        this.albumId = albumId;
        this.retryUploadButton = retryUploadButton;
        this.tags = tags;
        this.postImage = postImage;
        this.imageLoadingTextView = imageLoadingTextView;
        this.tempPostId = tempPostId;
        this.oldPost = oldPost;

        // Registration needs at least one @Subscribe method, which onEvent below provides. It
        // pairs with the unregister call in loadImage.
        EventBus.getDefault().register(this);
        loadEvents();

        // Retry reruns the whole upload with the same stored fields. This class makes the button
        // visible only after a failed response.
        retryUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beginPhotoUpload();
            }
        });
    }

    /**
     * Can run more than once, through retry. Each call notifies the listener and starts a fresh
     * task.
     */
    public void beginPhotoUpload(){
        listener.onPhotoUploadStarted();
        if (retryUploadButton.getVisibility() == View.VISIBLE) {
            retryUploadButton.setVisibility(View.GONE);
        }

        // The progress bar and the loading text are set up only when they are currently GONE, so a
        // call while they are already shown leaves their state as it is.
        if (uploadProgressBar.getVisibility() == View.GONE) {
            uploadProgressBar.setVisibility(View.VISIBLE);
            uploadProgressBar.setIndeterminate(true);
        }

        if (imageLoadingTextView.getVisibility() == View.GONE) {
            imageLoadingTextView.setVisibility(View.VISIBLE);
            imageLoadingTextView.setText(context.getString(R.string.LOADING_IMAGE));
        }

        // When no guide is set globally, the task gets an empty product identifier instead of
        // failing on null.
        Guide guide = GlobalsUtil.GUIDE;
        // The helper passes itself to the task together with the progress bar, so the task works
        // against this instance and its views.
        AsyncTask<Void, Void, Void> task = new PhotoPostUploadTask(context,
                uploadProgressBar,
                guide != null ? guide.getProductIdentifier() : "",
                albumId,
                postText,
                localBitmap,
                this,
                tags,
                tempPostId,
                oldPost);
        task.execute();
    }

    /**
     * A null progress bar skips all view updates. On success the bar, retry button and message are
     * all hidden. On failure the bar is hidden, while retry and the message stay visible and the
     * message switches to the upload-failure text.
     */
    public void handlePhotoUploadResponse(boolean success) {
        if (uploadProgressBar != null) {
            uploadProgressBar.setVisibility(View.GONE);
            retryUploadButton.setVisibility(success ? View.GONE : View.VISIBLE);
            imageLoadingTextView.setVisibility(success ? View.GONE : View.VISIBLE);
            if (!success) {
                imageLoadingTextView.setText(context.getString(R.string.IMAGE_UPLOAD_FAILURE));
            }
        }
    }

    /**
     * The photo is shown in place only when postImage exists and is visible. It is first set
     * INVISIBLE, which keeps its layout space, and PhotoUtil then loads the medium URL with an
     * animation. Otherwise a sticky UPDATED_POST FeedEvent carries the post, the temporary id and
     * the old post, so a subscriber that registers later still receives it.
     */
    public void loadImage(Post post) {
        if (post != null && post.getPhoto() != null && post.getPhoto().getUrl() != null) {
            if ((postImage != null) && (postImage.getVisibility() == View.VISIBLE)) {
                postImage.setVisibility(View.INVISIBLE);
                PhotoUtil.loadPhotoWithAnimation(context,
                        post.getPhoto().getImage().getMediumUrl(),
                        PhotoUtil.getDarkImageBackgroundColor(context),
                        postImage,
                        post,
                        tempPostId,
                        oldPost);
            } else {
                EventBus.getDefault().postSticky(new FeedEvent(post, FeedEvent.EventType.UPDATED_POST, tempPostId, oldPost));
            }
        }

        // Runs even when post is null or has no photo URL, so every call ends the flow: the helper
        // stops receiving events and the listener hears completion.
        EventBus.getDefault().unregister(this);
        listener.onPhotoUploadComplete();
    }

    public static class Refresh extends Event {}

    /**
     * Delivered on the main thread only while the instance is registered, which is between
     * construction and loadImage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Refresh refresh) {
        loadEvents();
    }

    private void loadEvents() {

    }

    @Override
    public void onMessage() {
        loadEvents();
    }
}
