/*
 * Toggles the current user's like on a feed post, feed photo or album photo, and keeps the local
 * caches and the on-screen heart and count in step with the result. like() checks that the user is
 * logged in or is a gated SSO client, flips the cached liked state, sends it through LikeApi, and
 * in the async callback recomputes the count and writes it to AlbumPhotoCache, LikeCache and
 * WhoLikedCache before redrawing and posting EventBus events. The caches are the shared state:
 * isLiked, getLikeCount and the heart drawables read what the callback wrote. When login is
 * needed, attachObserver registers a one-shot observer that replays the like once the login
 * activity returns RESULT_OK.
 */
package com.sydato.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.factory.AlbumPhotoFactory;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.messaging.event.LikeUpdatedEvent;
import com.sydato.android.registration.LoginActivity;
import com.sydato.android.rest.api.LikeApi;
import com.sydato.android.rest.payload.LikePayload;
import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.models.AlbumPhoto;
import com.sydato.models.Attendee;
import com.sydato.models.Like;
import com.sydato.models.NaturalKey;
import com.sydato.models.ThemeColor;
import com.sydato.models.WhoLiked;
import com.sydato.models.feed.Photo;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Posting;
import com.sydato.models.util.ModelUtil;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.cache.AlbumPhotoCache;
import com.sydato.persistence.cache.LikeCache;
import com.sydato.persistence.cache.WhoLikedCache;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.DeviceUtil;
import com.sydato.util.ToastUtil;

import okhttp3.ResponseBody;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LikeUtil {
    /**
     * Request code used when user is prompted to login in order to like a card on the feed
     */
    public static final int LOGIN_REQUEST_CODE_LIKE_POST = 11;

    /**
     * Request code used when user is prompted to login in order to like a photo in an album
     */
    public static final int LOGIN_REQUEST_CODE_LIKE_PHOTO = 12;

    /**
     * Registers a one-shot activity-result observer on the ObservableActivity that owns clickView,
     * so the like can be retried after a login started by like(). It must be registered before the
     * login activity is started, or the result would arrive with no listener.
     */
    private static void attachObserver(final Object likeObject, final View clickView, final ImageView heartView, final TextView likeText, final NaturalKey.ContentType contentType, final Object card) {
        ObservableActivity observableActivityContext = getObservableActivityContext(clickView);
        final Context context = observableActivityContext;

        if (clickView == null || context == null) {
            return;
        }

        ActivityDelegate.Observer observer = new ActivityDelegate.Observer() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                // The observer unregisters itself on the first result it gets, whatever that
                // result is, so a cancelled login leaves no listener behind. Only RESULT_OK with
                // one of the two like request codes replays the like, and the replay always passes
                // isPhotoCommentView as false.
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == LikeUtil.LOGIN_REQUEST_CODE_LIKE_POST || requestCode == LikeUtil.LOGIN_REQUEST_CODE_LIKE_PHOTO) {
                        LikeUtil.like(clickView, likeObject, contentType, heartView, likeText, card, false);
                    }
                }
                ((ObservableActivity) context).activityObservable.unregister(this);
                return super.onActivityResult(requestCode, resultCode, data);
            }

        };

        observableActivityContext.activityObservable.register(observer);

    }

    /**
     * A Posting uses its own count and an AlbumPhoto its own field. A Photo prefers the cached
     * album photo count and falls back to the photo's field when there is no cache entry, for
     * example no cache entry and a photo count of 3 gives 3. Any other object, or null, gives 0.
     */
    public static int getLikeCount(Context context, Object o) {
        int likeCount = 0;

        if (o instanceof Posting) {
            likeCount = ((Posting) o).getLikeCount();
        } else if (o instanceof Photo) {
            Photo photo = (Photo) o;
            likeCount = getLikeCountForPhoto(context, photo.getAlbumId(), photo.getId());
            if (likeCount == -1) {
                likeCount = photo.getLikeCount();
            }
        } else if (o instanceof AlbumPhoto) {
            likeCount = ((AlbumPhoto) o).getLikeCount();
        }
        return likeCount;
    }

    /**
     * @param context to grab photo cache from
     * @param photo to get like count of
     * @return likeCount or -1 for no photo cache entry
     */
    public static int getLikeCountForPhoto(Context context, Photo photo) {
        // A null photo is looked up with album and photo ids of -1 rather than being rejected.
        return getLikeCountForPhoto(context, photo != null ? photo.getAlbumId() : -1, photo != null ? photo.getId() : -1);
    }

    /**
     * Looks first at the view's own context and then at its direct parent's context. It returns
     * null when neither is an ObservableActivity, and like() treats that as "do nothing".
     */
    private static ObservableActivity getObservableActivityContext(View clickView) {
        ObservableActivity context = null;

        if (clickView != null) {
            if (clickView.getContext() instanceof ObservableActivity) {
                context = (ObservableActivity) clickView.getContext();
            } else if (clickView.getParent() != null && clickView.getParent() instanceof View && ((View) clickView.getParent()).getContext() != null && ((View) clickView.getParent()).getContext() instanceof ObservableActivity) {
                context = (ObservableActivity) ((View) clickView.getParent()).getContext();
            }
        }
        return context;
    }

    /**
     * Gives false when the context or object is null or when there is no like cache for the
     * current user.
     */
    public static boolean isLiked(Context context, Object o) {
        boolean isLiked = false;

        if (context != null && o != null) {
            LikeCache likeCacheForCurrentUser = LikeCache.getLikeCacheForCurrentUser(context);
            if (likeCacheForCurrentUser != null) {

                // A Post that carries a photo is looked up by its photo, because the like callback
                // records likes on that photo rather than on the post.
                if (o instanceof Post) {
                    if (((Post) o).getPhoto() != null) {
                        o = ((Post) o).getPhoto();
                    }
                }
                isLiked = likeCacheForCurrentUser.isLiked(o);
            }
        }

        return isLiked;
    }

    /**
     * @param clickView view which has been clicked
     * @param likeObject cards or photo object which we are liking/disliking
     * @param heartView view to update with new heart state {liked/disliked}
     */
    public static void like(View clickView, Object likeObject, ImageView heartView, TextView likeText, boolean isPhotoCommentView) {
        // No card is passed, so the like callback posts no card-level FeedEvent for this call, and
        // the content type is taken from the object itself.
        like(clickView, likeObject, NaturalKey.getContentTypeForObject(likeObject), heartView, likeText, null, isPhotoCommentView);
    }

    /**
     * Shows the photo's like count, preferring the cached count and caching the given one if none is cached.
     */
    public static void setLikeCount(TextView likeText, Photo photo, int likeCount) {
        // The cached count wins over the given one. If nothing is cached, the given count is
        // written to the cache and then shown: a cached 7 with an argument of 2 shows 7, and no
        // cache entry with 2 caches and shows 2.
        if (likeText != null && photo != null) {
            int count = getLikeCountForPhoto(likeText.getContext(), photo);
            if (count == -1) {
                updateLikeCountForPhoto(likeText.getContext(), photo, likeCount);
            }

            // show the cached like count if we have it
            setPhotoLikeCount(likeText, count == -1 ? likeCount : count);
        }
    }

    /**
     * The label is hidden for zero or negative counts and shows the bare number otherwise.
     */
    public static void setPhotoLikeCount(TextView likeText, int likeCount) {
        if (likeText != null) {
            if (likeCount <= 0) {
                likeText.setVisibility(View.GONE);
            } else {
                likeText.setText(String.valueOf(likeCount));
                likeText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the liked state from the current user's LikeCache and always tints with lightOverDark,
     * whatever the theme. With no cache, the empty heart is shown.
     */
    public static void updateHeartDrawable(ImageView heartView, Object likeObject) {
        if (heartView != null && likeObject != null) {
            LikeCache likeCacheForCurrentUser = LikeCache.getLikeCacheForCurrentUser(heartView.getContext());
            boolean isLiked = likeCacheForCurrentUser != null ? likeCacheForCurrentUser.isLiked(likeObject) : false;

            int heartDrawable = isLiked ? R.drawable.ic_heart_filled_24 : R.drawable.ic_heart_24;
            heartView.setImageDrawable(DrawableUtil.tintColorInt(heartView.getContext(), heartDrawable, heartView.getResources().getColor(R.color.lightOverDark)));
        }
    }

    /**
     * Reuses the cached Like for the object when there is one, so only its liked flag changes.
     * Otherwise it builds a new entry keyed by content type and object id.
     */
    private static void updateLikeCache(Context context, Object likeObject, boolean liked) {
        LikeCache likeCacheForCurrentUser = LikeCache.getLikeCacheForCurrentUser(context);
        if (likeCacheForCurrentUser != null && likeObject != null) {
            Like like = likeCacheForCurrentUser.getLike(likeObject);

            if (like == null) {
                like = new Like();
                like.setContentType(NaturalKey.getContentTypeForObject(likeObject));
                like.setObjectId(ModelUtil.getIdForObject(likeObject));
            }

            like.setLiked(liked);
            likeCacheForCurrentUser.write(like);
        }
    }

    /**
     * Overwrites the cached like count for the photo. A photo with no cache entry is first copied
     * into a new AlbumPhoto so that the count has a record to live in.
     */
    public static void updateLikeCountForPhoto(Context context, Photo photo, int likeCount) {
        if (photo != null) {
            AlbumPhotoCache photoCache = new AlbumPhotoCache(context, photo.getAlbumId());
            AlbumPhoto albumPhoto = photoCache.getPhoto(photo.getId());
            if (albumPhoto == null) {
                albumPhoto = new AlbumPhoto(photo);
            }
            albumPhoto.setLikeCount(likeCount);
            photoCache.write(albumPhoto);
        }
    }

    /**
     * Keeps the local "who liked" list for the object in step with the current user's like. It
     * returns without writing when there is no context, no current user, no guide or no object.
     */
    private static void updateWhoLikedCache(Context context, Object likeObject, boolean liked) {
        if (context == null || GlobalsUtil.CURRENT_USER == null) {
            return;
        }
        Guide guide = GlobalsUtil.GUIDE;
        if (guide == null || likeObject == null) {
            return;
        }

        // The cache is scoped to the current guide's product identifier, so the same object id in
        // another guide has a separate list.
        WhoLikedCache whoLikedCache = new WhoLikedCache(context, guide.getProductIdentifier());
        WhoLiked whoLiked = whoLikedCache.getWhoHasLiked(likeObject);

        if (whoLiked == null) {
            whoLiked = new WhoLiked();
            whoLiked.setContentType(NaturalKey.getContentTypeForObject(likeObject));
            whoLiked.setObjectId(ModelUtil.getIdForObject(likeObject));
        }

        List<Attendee> users = whoLiked.getUserList();
        Attendee user = new Attendee(GlobalsUtil.CURRENT_USER);
        // On a non-empty list, a like puts the current user at the front unless already present,
        // and an unlike removes the Attendee built from the current user. Repeating the same call
        // leaves the list unchanged.
        if (users != null && !users.isEmpty()) {
            if (liked && !users.contains(GlobalsUtil.CURRENT_USER)) {
                users.add(0, user);
            } else if (!liked && users.contains(GlobalsUtil.CURRENT_USER)){
                users.remove(user);
            }
        } else {
            // With no list or an empty list, only a like creates one, holding just the current
            // user. An unlike leaves the list null or empty.
            if (liked) {
                users = new ArrayList<>();
                users.add(user);
            }
        }

        // The entry is written and the last-checked time is refreshed even when the list did not
        // change.
        whoLiked.setUserList(users);
        whoLikedCache.write(whoLiked);
        whoLikedCache.updateLastTimeChecked();

    }

    /**
     * Returns -1 as the "not cached" marker, so callers can tell it apart from a real count of 0.
     */
    public static int getLikeCountForPhoto(Context context, int albumId, int photoId) {
        int likeCount;
        AlbumPhotoCache photoCache = new AlbumPhotoCache(context,
                albumId);
        AlbumPhoto albumPhoto = photoCache.getPhoto(photoId);
        if (albumPhoto != null) {
            likeCount = albumPhoto.getLikeCount();
        } else {
            likeCount = -1;
        }
        return likeCount;
    }

    /**
     * The full like toggle. Only Posting, Photo and AlbumPhoto are handled, and the view must
     * belong to an ObservableActivity. The new state is the opposite of the cached one, and the
     * caches and UI change only after the server accepts the request.
     */
    public static void like(final View clickView, final Object likeObject, final NaturalKey.ContentType contentType, final ImageView heartView, final TextView likeText, final Object card, final boolean isPhotoCommentView) {

        if (clickView == null || likeObject == null || contentType == null) {
            return;
        }

        final boolean isPost = likeObject instanceof Posting;
        boolean isPhoto = likeObject instanceof Photo;
        boolean isAlbumPhoto = likeObject instanceof AlbumPhoto;

        // only support likes on post, photo, and album photo
        if(!(isPost || isPhoto || isAlbumPhoto)) {
            return;
        }

        // The ObservableActivity serves as the context for dialogs, caches and toasts, and also as
        // the target for the login-result observer.
        final ObservableActivity context = getObservableActivityContext(clickView);
        if (context == null) {
            return;
        }

        int cardPrimaryIconColor;
        int cardSecondaryIconColor;
        // Heart colours come from the activity's theme when it has one, and from the default card
        // icon colours otherwise.
        if (context.getCurrentTheme() != null) {
            cardPrimaryIconColor = context.getCurrentTheme().get(ThemeColor.CARD_ICON_PRIMARY);
            cardSecondaryIconColor = context.getCurrentTheme().get(ThemeColor.CARD_ICON_SECONDARY);
        } else {
            cardPrimaryIconColor = ContextCompat.getColor(context, R.color.card_icon_primary);
            cardSecondaryIconColor = ContextCompat.getColor(context, R.color.card_icon_secondary);
        }
        final int heartColor = cardPrimaryIconColor;
        final int heartNoColor = cardSecondaryIconColor;

        // If current user is not logged in, we should
        // attempt to log them in before marking the like,
        // except for gated SSO clients
        if (!AccountUtil.isGatedSSOClient() && !BaseSessionState.getInstance().isUserLoggedIn()) {
            // A logged-out user who is not a gated SSO client gets a prompt instead of a request.
            // Choosing log in registers the retry observer and then starts LoginActivity, while
            // cancel does nothing.
            new AlertDialog.Builder(context)
                    .setMessage(context.getResources().getString(isPost ? R.string.LOGIN_TO_LIKE_POST : R.string.LOGIN_TO_LIKE_PHOTO))
                    .setPositiveButton(R.string.LOG_IN, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            attachObserver(likeObject, clickView, heartView, likeText, contentType, card);
                            LoginActivity.startForResult(context, likeObject instanceof Posting ? LOGIN_REQUEST_CODE_LIKE_POST : LOGIN_REQUEST_CODE_LIKE_PHOTO, "activity_feed");
                        }
                    }).setNegativeButton(R.string.CANCEL, null).show();
            return;
        }

        // The view stays disabled until a callback branch re-enables it, which blocks double taps
        // from sending two opposite toggles.
        clickView.setEnabled(false);

        // The request asks for the opposite of the cached state: if the cache says liked, it sends
        // liked = false.
        final boolean isLiked = LikeUtil.isLiked(context, likeObject);

        final int id = ModelUtil.getIdForObject(likeObject);
        final boolean liked = !isLiked;
        // A missing session token is sent as an empty string, so the server decides whether the
        // user is authorised.
        String token = BaseSessionState.getInstance().getData();

        LikeApi LikeApi = RetrofitProvider.newBuilderApi(LikeApi.class);
        Call<ResponseBody> likeCall = LikeApi.like(token == null ? "" : token, DeviceUtil.getDeviceId(context), new LikePayload(id, contentType, liked));

        // Runs after the request completes. Every branch, including failure, turns clickView back
        // on.
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // A successful response with no body counts as an error (see the else branch
                    // below), so caches and UI are left as they were.
                    if (response.body() != null) {
                        Photo photo = null;
                        Posting posting = null;
                        AlbumPhoto albumPhoto = null;

                        // For a Post that has a photo, both posting and photo are set, and the
                        // photo branches below take precedence over the plain posting branch.
                        if (likeObject instanceof Posting) {
                            posting = (Posting) likeObject;
                            // a post carrying a photo is liked through its photo
                            if (likeObject instanceof Post && ((Post) likeObject).getPhoto() != null) {
                                photo = ((Post) likeObject).getPhoto();
                            }
                        } else if (likeObject instanceof Photo) {
                            photo = (Photo) likeObject;
                        } else if (likeObject instanceof AlbumPhoto) {
                            albumPhoto = (AlbumPhoto) likeObject;
                        }

                        // Update the object's like count in the cache
                        Object updateLikesObject = likeObject;
                        // -1 means no count has been found yet. A photo or album photo count is
                        // tried first, and the posting's own count is used only while the value is
                        // still -1.
                        int internalLikeCount = -1;
                        if (photo != null) {
                            updateLikesObject = photo;
                            internalLikeCount = getLikeCount(context, photo);
                        } else if (albumPhoto != null) {
                            updateLikesObject = albumPhoto;
                            internalLikeCount = getLikeCount(context, albumPhoto);
                        } else if (posting != null) {
                            updateLikesObject = posting;
                        }

                        if (internalLikeCount == -1) {
                            // we don't have anything cached further down
                            if (posting != null) {
                                internalLikeCount = getLikeCount(context, posting);
                            }
                        }

                        // The count moves by one towards the new state and cannot drop below zero:
                        // liking at 4 gives 5, and unliking at 0 gives -1, which is clamped to 0.
                        internalLikeCount += liked ? 1 : -1;

                        if (internalLikeCount < 0) {
                            internalLikeCount = 0;
                        }

                        // Caches are written only when the object has a valid id, because -1 is
                        // the id given when none could be found.
                        if (id != -1) {
                            if (photo != null || albumPhoto != null) {
                                AlbumPhotoCache photoCache = null;

                                // A feed photo is stored under its album, and a cache record is
                                // built with AlbumPhotoFactory when none exists yet. An album
                                // photo already carries its own album id.
                                if (photo != null) {
                                    photoCache = new AlbumPhotoCache(context, photo.getAlbumId());
                                    albumPhoto = photoCache.getPhoto(photo.getId());

                                    // Create albumphoto from photo if not cached
                                    if (albumPhoto == null) {
                                        albumPhoto = AlbumPhotoFactory.createAlbumPhoto(photo);
                                    }

                                } else if (albumPhoto != null) {
                                    photoCache = new AlbumPhotoCache(context, albumPhoto.getAlbumId());
                                }

                                if (photoCache != null && albumPhoto != null) {
                                    albumPhoto.setLikeCount(internalLikeCount);
                                    albumPhoto.setIsLiked(liked);
                                    photoCache.write(albumPhoto);
                                }
                            }

                            // The like and who-liked caches are keyed on the photo for photo
                            // posts, which matches the unwrapping done in isLiked.
                            updateLikeCache(context, updateLikesObject, liked);
                            updateWhoLikedCache(context, updateLikesObject, liked);
                        }

                        // With a card or the photo comment view, the label shows "Like" or a
                        // plural "N likes" text. Otherwise it shows the bare number, hidden at
                        // zero.
                        if (likeText != null) {
                            if (card != null || isPhotoCommentView) {
                                LikeUtil.setLikeCount(likeText, internalLikeCount);
                            } else {
                                LikeUtil.setPhotoLikeCount(likeText, internalLikeCount);
                            }
                        }

                        // The in-memory photo gets the new count so that views bound to it agree
                        // with the cache. In the comment view the heart is tinted with the theme
                        // colours, and elsewhere it is always tinted lightOverDark.
                        if (photo != null || albumPhoto != null) {
                            if (photo != null) {
                                photo.setLikeCount(internalLikeCount);
                            } else {
                                albumPhoto.setLikeCount(internalLikeCount);
                            }

                            if (heartView != null) {
                                if (isPhotoCommentView) {
                                    heartView.setImageDrawable(DrawableUtil.tintColorInt(context, liked ? R.drawable.ic_heart_filled_24 : R.drawable.ic_heart_24, liked ? heartColor : heartNoColor));
                                } else {
                                    heartView.setImageDrawable(DrawableUtil.tintColorInt(context, liked ? R.drawable.ic_heart_filled_24 : R.drawable.ic_heart_24, context.getResources().getColor(R.color.lightOverDark)));
                                }

                            }

                            // With a FeedCard, the card is re-saved to the feed cache and
                            // announced as updated. Without one, a photo-level event carrying the
                            // new liked state is posted.
                            if (card instanceof FeedCard) {
                                FeedUtil.updateFeedCache(context, (FeedCard) card);
                                EventBus.getDefault().post(new FeedEvent((FeedCard) card, FeedEvent.EventType.UPDATED_POST));
                            } else if (photo != null) {
                                EventBus.getDefault().post(new FeedEvent(photo, liked));
                            } else if (albumPhoto != null) {
                                EventBus.getDefault().post(new FeedEvent(albumPhoto, liked));
                            }
                        } else if (posting != null) {
                            // A post without a photo keeps its state on the Posting itself, so its
                            // liked flag and count are set directly before the update event and
                            // the like tracking call.
                            if (heartView != null) {
                                heartView.setImageDrawable(DrawableUtil.tintColorInt(context, liked ? R.drawable.ic_heart_filled_24 : R.drawable.ic_heart_24, liked ? heartColor : heartNoColor));
                            }
                            posting.setLiked(liked);
                            posting.setLikeCount(internalLikeCount);
                            EventBus.getDefault().post(new FeedEvent(posting, FeedEvent.EventType.UPDATED_POST));
                            FeedUtil.trackCardLike(posting.getCardType(), posting.getId(), internalLikeCount);
                        }
                        // These two events are posted for every successful toggle, whatever kind
                        // of object was liked.
                        EventBus.getDefault().post(new LikeUpdatedEvent());
                        EventBus.getDefault().post(new FeedEvent(null, liked ? FeedEvent.EventType.LIKED : FeedEvent.EventType.UNLIKED));
                        clickView.setEnabled(true);

                    } else {
                        // The response succeeded but had no body: an error toast is shown and
                        // nothing is cached.
                        ToastUtil.showToastBottom(context, R.string.ERROR);
                        clickView.setEnabled(true);
                    }
                } else {
                    // For gated SSO clients, a 401 or 403 sends the user to SSO login and
                    // registers the same retry observer. Every other error only re-enables the
                    // view and shows the HTTP message.
                    if (response != null && (response.code() == HttpURLConnection.HTTP_FORBIDDEN
                            || response.code() == HttpURLConnection.HTTP_UNAUTHORIZED)
                            && AccountUtil.isGatedSSOClient()) {
                        attachObserver(likeObject, clickView, heartView, likeText, contentType, card);
                        SSOLoginSplashActivity.startForResultCurrentSpace(context, likeObject instanceof Posting ? LOGIN_REQUEST_CODE_LIKE_POST : LOGIN_REQUEST_CODE_LIKE_PHOTO);
                    }
                    clickView.setEnabled(true);
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network or conversion failure, the view is re-enabled and the exception's
                // message is shown, with no cache changes.
                clickView.setEnabled(true);
                Toast.makeText(context, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        };

        likeCall.enqueue(callback);
    }

    /**
     * Zero or negative counts show the plain "Like" label, and positive ones use the LIKES plural
     * resource with the count filled in, for example 1 picks the "one" form.
     */
    public static void setLikeCount(TextView likeText, int likeCount) {
        if (likeText != null) {
            if (likeCount <= 0) {
                likeText.setText(likeText.getResources().getString(R.string.LIKE));
            } else {
                likeText.setText(likeText.getResources().getQuantityString(R.plurals.LIKES, likeCount, likeCount));
            }
        }
    }

    /**
     * Same tint as the object-based overload, but the liked state is supplied by the caller
     * instead of being read from LikeCache.
     */
    public static void updateHeartDrawable(ImageView heartView, boolean isLiked) {
        if (heartView != null) {
            heartView.setImageDrawable(DrawableUtil.tintColorInt(heartView.getContext(), isLiked ? R.drawable.ic_heart_filled_24 : R.drawable.ic_heart_24, heartView.getResources().getColor(R.color.lightOverDark)));
        }
    }
}
