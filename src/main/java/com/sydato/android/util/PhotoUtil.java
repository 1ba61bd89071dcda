/*
 * Groups static helpers for photo content: loading images into views through Picasso, saving an
 * album photo to storage after a write-permission check, confirming and sending delete or report
 * requests through Retrofit, and logging analytics events. Delete and report each show an
 * AlertDialog, take the photo id from either a feed Post or an AlbumPhoto, and act on the server
 * reply inside a Retrofit callback; a successful delete posts sticky EventBus events for other
 * screens. Two static collections shared by all callers hold an ordered list of temporary
 * photo-post ids and a set of temp ids whose uploads are in progress. They last for the whole
 * process and are not synchronized.
 */
package com.sydato.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.feature.photos.util.SavePhotoUtil;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.messaging.event.PhotoEvent;
import com.sydato.android.rest.api.PhotoApi;
import com.sydato.models.AlbumPhoto;
import com.sydato.models.ThemeColor;
import com.sydato.models.feed.card.Post;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.GuidebookActivity;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.util.ColorUtil;
import com.sydato.util.ToastUtil;
import com.sydato.util.router.UriLauncher;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import okhttp3.ResponseBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhotoUtil {
    /**
     * Temp ids of photo posts in insertion order; setPhotoPostTempId keeps entries distinct and
     * getLastPhotoPostTempIdFromList reads the newest one.
     */
    private static List<Integer> mPhotoPostTempIdList = new ArrayList<>();
    /**
     * Temp ids whose upload is running; as a HashSet, adding an id twice leaves one entry and a
     * single remove clears it.
     */
    private static HashSet<Integer> mPhotoPostUploadProgressSet = new HashSet<>();
    private static String PHOTO_INTERACTION_TRACKING_LOG_TAG = "PHOTO INTERACTION TRACKING";
    static int photoId = -1;

    /**
     * Logs the event, then starts a builder carrying the guide and organization ids read from
     * GlobalsUtil at call time; callers add their own properties and call build().
     */
    private static TrackerEventBuilder createTrackerEventCommon(String eventName) {

        Log.d(PHOTO_INTERACTION_TRACKING_LOG_TAG, String.format("event name=%s guide id=%s org id=%s",
                eventName, GlobalsUtil.GUIDE_ID, GlobalsUtil.GUIDE_OWNER_ID));
        return new TrackerEventBuilder()
                .setEvent(eventName)
                .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                .addProperty("organization_id", GlobalsUtil.GUIDE_OWNER_ID);
    }

    /**
     * Returns the secondary icon background color darkened by a float stored in a dimen resource.
     * The base color comes from the activity's current theme when the context is a
     * GuidebookActivity with a non-null theme, otherwise from the color resource, so an
     * application context falls back to the resource.
     */
    public static int getDarkImageBackgroundColor(Context context) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, resource references are followed, so getFloat reads the final
        // float value.
        context.getResources().getValue(R.dimen.image_placeholder_bgd_darken_amount, value, true);
        float darkAmount = value.getFloat();
        int colorBackground;
        if (context instanceof GuidebookActivity
                && ((GuidebookActivity) context).getCurrentTheme() != null) {
            colorBackground = (((GuidebookActivity) context).getCurrentTheme()).get(ThemeColor.APP_BGD_ICON_SECONDARY);
        } else {
            colorBackground = ContextCompat.getColor(context, R.color.app_bgd_icon_secondary);
        }

        return ColorUtil.darken(colorBackground, darkAmount);
    }

    /**
     * Loads photoUrl into imageView through a custom Target, plays a zoom-out animation on
     * success, then posts a sticky UPDATED_POST FeedEvent carrying post, tempId and oldPost. On
     * failure the same event is posted at once, so subscribers get the update whether or not the
     * image arrived.
     */
    public static void loadPhotoWithAnimation(final Context context, String photoUrl, int darkColorId, final ImageView imageView, final Post post, final Integer tempId, final Post oldPost) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                // Scale type and visibility change only here, so the view keeps its earlier state
                // until a bitmap exists.
                imageView.setImageBitmap(bitmap);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setVisibility(View.VISIBLE);
                Animation zoomOut = AnimationUtils.loadAnimation(context, R.anim.zoom_out);
                zoomOut.setAnimationListener(animationListener);
                imageView.startAnimation(zoomOut);
            }

            @Override
            public void onBitmapFailed(Drawable drawable) {
                EventBus.getDefault().postSticky(new FeedEvent(post, FeedEvent.EventType.UPDATED_POST, tempId, oldPost));
            }

            @Override
            public void onPrepareLoad(Drawable drawable) {

            }

            // Held as a field of the Target, so it lives as long as the Target that the view's tag
            // keeps.
            private final Animation.AnimationListener animationListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Post the update a short moment after the animation ends.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().postSticky(new FeedEvent(post, FeedEvent.EventType.UPDATED_POST, tempId, oldPost));
                        }
                    }, 100);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };
        };
        // Picasso keeps Target instances only weakly, so storing the Target as the view's tag
        // gives it a strong reference; without it the Target could be collected before the bitmap
        // arrives and no callback would run.
        imageView.setTag(target);
        com.squareup.picasso.RequestCreator picassoRequest = Picasso.with(context)
                .load(photoUrl);

        // The zoom-out animation started in onBitmapLoaded is the only visible transition.
        picassoRequest.noFade();
        picassoRequest.into(target);
    }

    /**
     * Loads photoUrl straight into imageView, resized to the view and center-cropped, with a solid
     * placeholder while loading. darkColorId goes into ColorDrawable, which takes an ARGB color
     * int rather than a resource id, such as the value getDarkImageBackgroundColor returns.
     */
    public static void loadPhoto(final Context context, String photoUrl, int darkColorId, final ImageView imageView) {
        com.squareup.picasso.RequestCreator picassoRequest = Picasso.with(context)
                .load(photoUrl);

        picassoRequest.placeholder(new ColorDrawable(darkColorId));
        // fit() waits until imageView has been measured and resizes the image to that size, which
        // centerCrop needs as its target size.
        picassoRequest.fit();
        picassoRequest.centerCrop();
        picassoRequest.into(imageView);
    }

    /**
     * Saves bitmap under the photo's file name once write permission is held. Without it, the
     * method registers a one-shot observer on the activity, shows the permission request, and
     * calls itself again if the permission is granted when the result arrives; a denial ends the
     * flow with nothing saved. A null photo returns at once.
     */
    public static void downloadPhoto(final ObservableActivity context, final AlbumPhoto photo, final Bitmap bitmap) {
        if (photo == null) {
            return;
        }
		if (PermissionsUtil.hasWriteStoragePermission(context)) {
			// The file name is the last path segment of the URL; a URL ending in
			// /albums/7/beach.jpg gives beach.jpg, and a URL with no slash gives the whole string.
			String[] getName = photo.getUrl().split("/");
			String fileName = getName[getName.length - 1];
			// The folder is DOWNLOAD_PHOTO_FOLDER under external storage when it is mounted,
			// otherwise under the device data directory; both paths end with a separator and the
			// file name is passed on its own.
			SavePhotoUtil.saveToSdCard(context, bitmap,
					Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
							? Environment.getExternalStorageDirectory().getAbsolutePath() +
							File.separator
							+ context.getString(R.string.DOWNLOAD_PHOTO_FOLDER) + File.separator
							: Environment.getDataDirectory().getAbsolutePath() + File.separator
							+ context.getString(R.string.DOWNLOAD_PHOTO_FOLDER) + File.separator, fileName);
		}
		else {
			context.activityObservable.register(new ActivityDelegate.Observer() {
				@Override
				public void onRequestPermissionsResult(int requestCode, String permissions[], int[]
						grantResults) {
					// Unregistering first makes the observer fire once, so later permission
					// results do not start another save.
					context.activityObservable.unregister(this);
					super.onRequestPermissionsResult(requestCode, permissions, grantResults);
					if (PermissionsUtil.hasWriteStoragePermission(context)) {
						// With permission now confirmed, the repeated call takes the save branch
						// and registers no new observer.
						downloadPhoto(context, photo, bitmap);
					}
				}
			});
			// The observer is registered before the request is shown, so the result always finds a
			// listener.
			PermissionsUtil.showWriteExternalStoragePermission(context);
		}
    }


    /**
     * Asks for confirmation, then sends a delete request for the photo behind contentObject, a
     * Post carrying a photo or an AlbumPhoto. On success, an album photo with a resolvable album
     * URL is tracked and announced with a sticky PhotoEvent, and then the screen either finishes
     * or opens the album URL; a Post is tracked and announced with a sticky DELETED FeedEvent.
     * Network failures and error replies only show a toast. A null object returns before any
     * dialog.
     */
    @SuppressLint("StringFormatInvalid")
    public static void deletePhoto(final Context context, final Object contentObject, final boolean finishCurrentView) {
        if (contentObject == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.ALERT_DELETE_PHOTO, context.getResources().getString(R.string.PHOTO)))
                .setPositiveButton(R.string.DELETE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PhotoApi photoApi = RetrofitProvider.newBuilderApi(PhotoApi.class);
                        // Stays -1 when contentObject is a Post without a photo or any other type,
                        // and the request below is still sent with that value.
                        int selectedPhotoId = -1;
                        if (contentObject instanceof Post && ((Post) contentObject).getPhoto() != null) {
                            selectedPhotoId = ((Post) contentObject).getPhoto().getId();
                        } else if (contentObject instanceof AlbumPhoto) {
                            selectedPhotoId = ((AlbumPhoto) contentObject).getId();
                        }
                        // selectedPhotoId is reassigned above, so it is not effectively final and
                        // cannot be captured by the Callback; this final copy can, and it hides
                        // the static field of the same name.
                        final int photoId = selectedPhotoId;

                        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                ToastUtil.showToastBottom(context, t.getLocalizedMessage());
                            }

                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response.isSuccessful()) {
                                    // Stays -1 unless contentObject supplies an album id, and -1
                                    // fails the albumId > 0 test below.
                                    int albumId = -1;
                                    if (contentObject instanceof Post && ((Post) contentObject).getPhoto() != null) {
                                        albumId = ((Post) contentObject).getPhoto().getAlbumId();
                                    } else if (contentObject instanceof AlbumPhoto) {
                                        albumId = ((AlbumPhoto) contentObject).getAlbumId();
                                    }
                                    if (response.isSuccessful()) {
                                        ToastUtil.showToastBottom(context, context.getResources().getString(R.string.CONFIRMATION_DELETE_PHOTO));
                                        // The album branch needs an AlbumPhoto, a positive album
                                        // id and a guide album with a non-empty URL; when these
                                        // fail, only a Post reaches the feed branch, and anything
                                        // else gets just the confirmation toast.
                                        if (contentObject instanceof AlbumPhoto && albumId > 0 && PhotoAlbumUtil.getGuideAlbum(context, albumId) != null && !TextUtils.isEmpty(PhotoAlbumUtil.getGuideAlbum(context, albumId).getUrl())) {
                                            trackDeletedPhoto(photoId, albumId);
                                            EventBus.getDefault().postSticky(new PhotoEvent(photoId, albumId, PhotoEvent.EventType.DELETED));
                                            // The cast requires context to be an Activity; any
                                            // other Context throws ClassCastException here.
                                            if (finishCurrentView) {
                                                ((Activity) context).finish();
                                            } else {
                                                UriLauncher.launch(PhotoAlbumUtil.getGuideAlbum(context, albumId).getUrl(), context);
                                            }
                                        } else {
                                            if (contentObject instanceof Post) {
                                                FeedUtil.trackDeletedPhotoPost(((Post) contentObject).getCardType(), ((Post) contentObject).getId(), photoId);
                                                EventBus.getDefault().postSticky(new FeedEvent((Post) contentObject, FeedEvent.EventType.DELETED));
                                            }
                                        }
                                    } else {
                                        ToastUtil.showToastBottom(context, R.string.ERROR);
                                    }
                                } else {
                                    ToastUtil.showToastBottom(context, response.message());
                                }
                            }
                        };
                        // A missing session is sent as an empty string, so the call always gets a
                        // non-null session argument.
                        String sessionId = BaseSessionState.getInstance().getData();
                        photoApi.deletePhoto(sessionId == null ? "" : sessionId, photoId).enqueue(callback);
                    }
                }).setNegativeButton(R.string.CANCEL, null)
                .show();
    }

    /**
     * Asks for confirmation, then reports the photo behind contentObject, either a Post with a
     * photo or an AlbumPhoto, tagged with the current guide's product identifier. A successful
     * reply tracks the report according to the object's type and shows a confirmation toast. An
     * error reply or a network failure shows its message. Unlike deletePhoto, nothing is posted to
     * EventBus and no session id is sent.
     */
    @SuppressLint("StringFormatInvalid")
    public static void reportPhoto(final Context context, final Object contentObject) {
        if (contentObject == null) {
            return;
        }
            new AlertDialog.Builder(context)
                    .setTitle(R.string.CONFIRM)
                    .setMessage(context.getResources().getString(R.string.PHOTO_REPORT))
                    .setPositiveButton(R.string.CONFIRM_REPORT, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PhotoApi photoApi = RetrofitProvider.newBuilderApi(PhotoApi.class);

                            int selectedPhotoId = -1;
                            if (contentObject instanceof Post && ((Post) contentObject).getPhoto() != null) {
                                selectedPhotoId = ((Post) contentObject).getPhoto().getId();
                            } else if (contentObject instanceof AlbumPhoto) {
                                selectedPhotoId = ((AlbumPhoto) contentObject).getId();
                            }
                            final int photoId = selectedPhotoId;

                            Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    ToastUtil.showToastBottom(context, t.getLocalizedMessage());
                                }

                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    if (response.isSuccessful()) {
                                        if (contentObject instanceof Post && ((Post) contentObject).getPhoto() != null) {
                                            FeedUtil.trackReportPhotoPost(((Post) contentObject).getCardType(), ((Post) contentObject).getId(), photoId);
                                        } else if (contentObject instanceof AlbumPhoto) {
                                            trackReportPhoto(photoId, ((AlbumPhoto) contentObject).getAlbumId());
                                        }
                                        ToastUtil.showToastBottom(context, R.string.REPORTED_SUCCESSFULLY);
                                    } else {
                                        ToastUtil.showToastBottom(context, response.message());
                                    }
                                }
                            };

                            // GlobalsUtil.GUIDE is read when the user confirms, not when the
                            // dialog opens; with no current guide an empty identifier is sent.
                            Guide guide = GlobalsUtil.GUIDE;
                            photoApi.reportPhoto(
                                    guide != null ? guide.getProductIdentifier() : "", photoId).enqueue(callback);
                        }
                    })
                    .setNegativeButton(R.string.CANCEL, null)
                    .show();
    }

    /**
     * Appends tempId only if it is not already in the list; the condition reduces to
     * !contains(tempId), because contains is false on an empty list. Calls with 5, 7, 5 leave [5,
     * 7].
     */
    public static void setPhotoPostTempId(Integer tempId) {
        if((!mPhotoPostTempIdList.isEmpty() && !mPhotoPostTempIdList.contains(tempId)) || mPhotoPostTempIdList.isEmpty()) {
            mPhotoPostTempIdList.add(tempId);
        }
    }

    public static void setIdToPhotoPostUploadProgressSet(Integer tempId) {
        mPhotoPostUploadProgressSet.add(tempId);
    }

    public static void removeIdFromPhotoPostUploadProgressSet(Integer tempId) {
        mPhotoPostUploadProgressSet.remove(tempId);
    }

    /**
     * The isEmpty test only short-circuits; the result equals contains(tempId).
     */
    public static boolean isIdInPhotoPostUploadProgressSet(Integer tempId) {
        return !mPhotoPostUploadProgressSet.isEmpty() && mPhotoPostUploadProgressSet.contains(tempId);
    }

    /**
     * Returns the newest id, or -1 for an empty list, so a caller cannot tell an empty list from a
     * stored -1.
     */
    public static Integer getLastPhotoPostTempIdFromList() {
        return (!mPhotoPostTempIdList.isEmpty()) ? mPhotoPostTempIdList.get(mPhotoPostTempIdList.size()-1) : Integer.valueOf(-1);
    }

    /**
     * Because tempId is an Integer, List.remove(Object) is chosen and the value is removed, not
     * the element at that index; removing 7 from [5, 7, 9] leaves [5, 9].
     */
    public static void removePhotoPostTempIdFromList(Integer tempId) {
        if (mPhotoPostTempIdList != null && !mPhotoPostTempIdList.isEmpty() && mPhotoPostTempIdList.contains(tempId)) {
            mPhotoPostTempIdList.remove(tempId);
        }
    }

    /**
     * Logs the event, then sends PhotoReported with photo and album ids added to the common guide
     * and organization properties.
     */
    public static void trackReportPhoto(int photoId, int albumId) {
        Log.d(PHOTO_INTERACTION_TRACKING_LOG_TAG, String.format("reported photo id=%s album id =%s", photoId, albumId));
        AnalyticsTrackerUtil.trackEvent(createTrackerEventCommon("PhotoReported")
                .addProperty("photo_id", Integer.valueOf(photoId))
                .addProperty("album_id", Integer.valueOf(albumId))
                .build());
    }

    /**
     * Same shape as trackReportPhoto under PhotoDeleted; deletePhoto calls it only for album
     * photos, while deleted posts are tracked through FeedUtil.
     */
    public static void trackDeletedPhoto(int photoId, int albumId) {
        Log.d(PHOTO_INTERACTION_TRACKING_LOG_TAG, String.format("deleted photo id=%s album id=%s", photoId, albumId));
        AnalyticsTrackerUtil.trackEvent(createTrackerEventCommon("PhotoDeleted")
                .addProperty("photo_id", Integer.valueOf(photoId))
                .addProperty("album_id", Integer.valueOf(albumId))
                .build());
    }
}
