package com.sydato.android.feed;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.feed.ui.CommentsAdapter;
import com.sydato.android.feed.ui.FeedItemAdapter;
import com.sydato.android.feed.ui.FeedViewHelper;
import com.sydato.android.feed.ui.UserAvatarRecyclerViewAdapter;
import com.sydato.android.feed.ui.animation.UserAvatarWhoLikedAnimator;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.messaging.event.LikeUpdatedEvent;
import com.sydato.android.messaging.event.PhotoEvent;
import com.sydato.android.registration.LoginActivity;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.android.rest.api.LikeApi;
import com.sydato.android.rest.payload.PostingPayload;
import com.sydato.android.rest.response.GetCommentsResponse;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.LikeUtil;
import com.sydato.android.util.PhotoUtil;
import com.sydato.attendees.publicprofile.PublicProfileActivity;
import com.sydato.models.AlbumPhoto;
import com.sydato.models.NaturalKey;
import com.sydato.models.User;
import com.sydato.models.WhoLiked;
import com.sydato.models.feed.card.Comment;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Posting;
import com.sydato.models.util.ModelUtil;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.cache.WhoLikedCache;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.KeyboardUtil;
import com.sydato.util.ToastUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A post, or an album photo, with who liked it and its comments, and the box to comment on it
 * (FeedUtil.openPostDetail). Extras: "feedCard" or "albumPhoto"; "isPostingComment" opens the keyboard.
 */
public class PostDetailActivity extends ObservableActivity {

    private static final int LOGIN_REQUEST_CODE = 14;

    private FeedCard feedCard;
    private AlbumPhoto albumPhoto;
    private NaturalKey.ContentType commentContentType;
    private int objectId;
    // a photo post is liked through its photo
    private Object likeObject;
    private String productIdentifier;

    private CommentsAdapter commentsAdapter;
    private RecyclerView commentsView;
    private UserAvatarRecyclerViewAdapter likedByAdapter;
    private RecyclerView likedByAvatars;
    private View likedByRow;
    private EditText commentText;
    private List<User> likedBy = new ArrayList<>();

    private FeedApi feedApi;
    private WhoLikedCache whoLikedCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        feedCard = extras.getParcelable("feedCard");
        albumPhoto = extras.getParcelable("albumPhoto");
        productIdentifier = GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getProductIdentifier() : "";
        feedApi = RetrofitProvider.newBuilderApi(FeedApi.class);
        whoLikedCache = new WhoLikedCache(this, productIdentifier);

        if (albumPhoto != null) {
            commentContentType = NaturalKey.ContentType.ALBUM_PHOTO;
            objectId = albumPhoto.getId();
            likeObject = albumPhoto;
            getSupportActionBar().setTitle(R.string.PHOTO);
            showPhoto();
        } else {
            // the card says what it is (e.g. a photo's card from an alert), else its class does
            String contentType = feedCard instanceof Posting ? ((Posting) feedCard).getContentType() : null;
            commentContentType = contentType != null ? NaturalKey.getContentTypeFromString(contentType)
                    : NaturalKey.getContentTypeForObject(feedCard);
            objectId = ModelUtil.getIdForObject(feedCard);
            likeObject = FeedUtil.isPhotoPost(feedCard) ? ((Post) feedCard).getPhoto() : feedCard;
            getSupportActionBar().setTitle(R.string.POST);
            showCard();
        }

        likedByRow = findViewById(R.id.likedByRow);
        likedByAvatars = findViewById(R.id.likedByAvatars);
        likedByAvatars.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        likedByAvatars.setItemAnimator(new UserAvatarWhoLikedAnimator(this));
        likedByAdapter = new UserAvatarRecyclerViewAdapter(this, v -> showWhoLiked());
        likedByAvatars.setAdapter(likedByAdapter);
        likedByRow.setOnClickListener(v -> showWhoLiked());

        commentsView = findViewById(R.id.comments);
        commentsView.setLayoutManager(new LinearLayoutManager(this));

        commentText = findViewById(R.id.commentText);
        findViewById(R.id.commentSend).setOnClickListener(v -> sendComment());
        if (extras.getBoolean("isPostingComment")) {
            commentText.requestFocus();
            KeyboardUtil.showKeyboard(this, commentText);
        }

        EventBus.getDefault().register(this);

        WhoLiked cached = whoLikedCache.getWhoHasLiked(likeObject);
        if (cached != null) {
            showLikedBy(cached);
        }
        if (feedCard instanceof Posting && ((Posting) feedCard).getComments() != null) {
            showComments(new ArrayList<>(((Posting) feedCard).getComments()));
        }
        loadWhoLiked();
        loadComments();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showCard() {
        RecyclerView cardView = findViewById(R.id.postDetailCard);
        cardView.setLayoutManager(new LinearLayoutManager(this));
        FeedItemAdapter<FeedCard> cardAdapter = new FeedItemAdapter<FeedCard>(this, GlobalsUtil.GUIDE, false, true) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // the post is open already
                holder.itemView.setOnClickListener(null);
            }
        };
        cardView.setAdapter(cardAdapter);
        cardAdapter.setAllItems(Collections.singletonList(feedCard));
    }

    private void showPhoto() {
        findViewById(R.id.postDetailPhoto).setVisibility(View.VISIBLE);
        PhotoUtil.loadPhoto(this, albumPhoto.getLarge(), PhotoUtil.getDarkImageBackgroundColor(this),
                (ImageView) findViewById(R.id.postDetailPhotoImage));
        FeedViewHelper.setTextWithClickableTags(this, (TextView) findViewById(R.id.postDetailPhotoCaption), albumPhoto);

        ImageView heart = findViewById(R.id.photo_heart);
        TextView likeCount = findViewById(R.id.photo_like_count);
        LikeUtil.updateHeartDrawable(heart, albumPhoto.isLiked());
        LikeUtil.setPhotoLikeCount(likeCount, albumPhoto.getLikeCount());
        findViewById(R.id.photo_like_container).setOnClickListener(v -> LikeUtil.like(v, albumPhoto, heart, likeCount, false));
    }

    private void loadComments() {
        feedApi.getComments(productIdentifier, NaturalKey.sContentTypeMap.get(commentContentType), objectId)
                .enqueue(new Callback<GetCommentsResponse>() {
                    @Override
                    public void onResponse(Call<GetCommentsResponse> call, Response<GetCommentsResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            List<Comment> comments = response.body().getComments();
                            showComments(comments != null ? new ArrayList<>(comments) : new ArrayList<>());
                        } else {
                            ToastUtil.showToastBottom(PostDetailActivity.this, R.string.ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<GetCommentsResponse> call, Throwable t) {
                        ToastUtil.showToastBottom(PostDetailActivity.this, R.string.ERROR);
                    }
                });
    }

    private void showComments(List<Comment> comments) {
        if (commentsAdapter == null) {
            commentsAdapter = new CommentsAdapter();
            commentsView.setAdapter(commentsAdapter);
        }
        commentsAdapter.setAllItems(comments);
    }

    private void sendComment() {
        final String text = commentText.getText().toString().trim();
        if (!FeedUtil.isValidInputText(text)) {
            return;
        }
        if (!AccountUtil.isGatedSSOClient() && !BaseSessionState.getInstance().isUserLoggedIn()) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.LOGIN_TO_COMMENT)
                    .setPositiveButton(R.string.LOG_IN, (dialog, which) ->
                            LoginActivity.startForResult(this, LOGIN_REQUEST_CODE, "activity_feed"))
                    .setNegativeButton(R.string.CANCEL, null)
                    .show();
            return;
        }

        String token = BaseSessionState.getInstance().getData();
        int author = GlobalsUtil.CURRENT_USER != null ? GlobalsUtil.CURRENT_USER.getId() : -1;
        PostingPayload payload = new PostingPayload(productIdentifier, commentContentType, objectId, text, author, null);
        feedApi.createComment(token == null ? "" : token, payload).enqueue(new Callback<Comment>() {
            @Override
            public void onResponse(Call<Comment> call, Response<Comment> response) {
                if (response.isSuccessful() && response.body() != null) {
                    onCommentCreated(response.body());
                } else if (response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                    FeedUtil.displayBlockedUserMessage(PostDetailActivity.this);
                } else {
                    ToastUtil.showToastBottom(PostDetailActivity.this, R.string.ERROR);
                }
            }

            @Override
            public void onFailure(Call<Comment> call, Throwable t) {
                ToastUtil.showToastBottom(PostDetailActivity.this, R.string.ERROR);
            }
        });
    }

    private void onCommentCreated(Comment comment) {
        commentText.setText("");
        KeyboardUtil.hideKeyboard(this);
        if (commentsAdapter == null) {
            showComments(new ArrayList<>());
        }
        commentsAdapter.addItem(comment);
        FeedUtil.trackCreatedComment(objectId, comment.getId());

        if (feedCard instanceof Posting) {
            // the feed's card shows the new count
            Posting posting = (Posting) feedCard;
            posting.setCommentCount(posting.getCommentCount() + 1);
            if (GlobalsUtil.GUIDE != null) {
                FeedUtil.updateFeedCache(this, posting);
            }
            EventBus.getDefault().post(new FeedEvent(posting, FeedEvent.EventType.UPDATED_POST));
        }
    }

    private void loadWhoLiked() {
        String token = BaseSessionState.getInstance().getData();
        RetrofitProvider.newBuilderApi(LikeApi.class)
                .getWhoLikedObject(token == null ? "" : token, productIdentifier,
                        NaturalKey.getContentTypeStringForObject(likeObject), ModelUtil.getIdForObject(likeObject))
                .enqueue(new Callback<WhoLiked>() {
                    @Override
                    public void onResponse(Call<WhoLiked> call, Response<WhoLiked> response) {
                        WhoLiked whoLiked = response.body();
                        if (response.isSuccessful() && whoLiked != null) {
                            whoLiked.setContentType(NaturalKey.getContentTypeForObject(likeObject));
                            whoLiked.setObjectId(ModelUtil.getIdForObject(likeObject));
                            whoLikedCache.write(whoLiked);
                            whoLikedCache.updateLastTimeChecked(whoLiked.getObjectId());
                            showLikedBy(whoLiked);
                        }
                    }

                    @Override
                    public void onFailure(Call<WhoLiked> call, Throwable t) {
                    }
                });
    }

    private void showLikedBy(WhoLiked whoLiked) {
        List<User> users = FeedUtil.getSortedWhoLikedList(this, whoLiked);
        likedBy = users != null ? users : new ArrayList<>();
        likedByRow.setVisibility(likedBy.isEmpty() ? View.GONE : View.VISIBLE);

        // before layout the row's width is not known yet: then half the screen
        int width = likedByAvatars.getWidth() > 0 ? likedByAvatars.getWidth() : getResources().getDisplayMetrics().widthPixels / 2;
        likedByAdapter.set(new ArrayList<>(likedBy), width);
    }

    private void showWhoLiked() {
        if (likedBy.isEmpty()) {
            return;
        }
        String[] names = new String[likedBy.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = likedBy.get(i).getName(this);
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.LIKED_BY)
                .setItems(names, (dialog, which) -> PublicProfileActivity.start(this, likedBy.get(which)))
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LikeUpdatedEvent event) {
        WhoLiked whoLiked = whoLikedCache.getWhoHasLiked(likeObject);
        if (whoLiked != null) {
            showLikedBy(whoLiked);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FeedEvent event) {
        if (event.getEventType() != FeedEvent.EventType.DELETED || event.getFeedItem() == null) {
            return;
        }
        if (event.getFeedItem() instanceof Comment && commentsAdapter != null && commentsAdapter.getAllItems().contains(event.getFeedItem())) {
            commentsAdapter.removeItem((Comment) event.getFeedItem());
        } else if (event.getFeedItem().equals(feedCard)) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PhotoEvent event) {
        if (event.getEventType() == PhotoEvent.EventType.DELETED && albumPhoto != null && event.getPhotoId() == albumPhoto.getId()) {
            finish();
        }
    }
}
