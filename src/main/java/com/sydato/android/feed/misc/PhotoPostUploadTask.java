/*
 * Saves a bitmap as a PNG in the app cache on a background thread, then enqueues a multipart
 * photo-card upload carrying the session id, product identifier, album id, image, caption and tags
 * JSON. Upload progress goes through progressListener to the optional ProgressBar.
 * PhotoPostCallback handles the response. On success it hands the new post to the helper and the
 * feed cache. A 401 for a client that is not gated SSO starts login and listens for that result
 * once. Other outcomes report failure to the helper. The backup bundle is built only after the
 * file is saved, because it reads the saved file's path.
 */
package com.sydato.android.feed.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.sydato.android.R;
import com.sydato.android.feed.ui.PhotoPostUploaderTaskHelper;
import com.sydato.android.registration.LoginActivity;
import com.sydato.android.rest.api.PhotoApi;
import com.sydato.android.rest.request.FileRequestBodyWithProgress;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.PhotoUtil;
import com.sydato.models.feed.Tag;
import com.sydato.models.feed.card.Post;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.BitmapUtil;
import com.sydato.util.ToastUtil;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * doInBackground only enqueues the Retrofit call, and onPostExecute does nothing, so the task
 * completes before the upload result arrives in PhotoPostCallback.
 */
public class PhotoPostUploadTask extends AsyncTask<Void, Void, Void> {
    /**
     * Bundle keys used by createBundle for the backup bundle handed to PhotoPostCallback.
     */
    public static final String CAPTION = "caption";
    public static final String PROD_IDENT = "prodIdent";
    public static final String BITMAP_TO_UPLOAD = "bitmapToUpload";
    public static final String FILE_PATH = "filePath";
    public static final String ALBUM_ID = "albumId";

    private Context context;
    private File imageFileToUpload;
    private String captionText;
    private String prodIdent;
    private Integer albumId;
    private Bitmap uploadBitmap;
    private PhotoPostCallback photoPostCallback;
    private ProgressBar progressBar;
    private PhotoPostUploaderTaskHelper postViewHelper;
    private String tagsJson;
    private List<Tag> tags;
    private Integer tempPostId;
    private Post oldPost;

    /**
     * Fed percentages by FileRequestBodyWithProgress while the image body is written. The first
     * update takes the bar out of indeterminate mode so setProgress values are shown. With no bar,
     * updates are dropped.
     */
    FileRequestBodyWithProgress.UploadCallback progressListener = new FileRequestBodyWithProgress.UploadCallback() {
        @Override
        public void onProgressUpdate(int percentage) {
            if (progressBar != null) {
                if (progressBar.isIndeterminate()) {
                    progressBar.setIndeterminate(false);
                }
                progressBar.setProgress(percentage);
            }
        }

        @Override
        public void onError() {
        }

        @Override
        public void onFinish() {
        }
    };

    public PhotoPostUploadTask(Context context,
                               ProgressBar progressBar,
                               String prodIdent,
                               Integer albumId,
                               String captionText,
                               Bitmap uploadBitmap,
                               PhotoPostUploaderTaskHelper postViewHelper,
                               Map<String, Tag> tags,
                               Integer tempPostId,
                               Post oldPost) {
        this.context = context;
        this.prodIdent = prodIdent;
        this.albumId = albumId;
        this.captionText = captionText;
        this.uploadBitmap = uploadBitmap;
        this.progressBar = progressBar;
        this.postViewHelper = postViewHelper;

        // A null or empty tag map leaves tagsJson as "" and this.tags null. Otherwise the map's
        // values are serialized as one JSON array and also copied into a list for
        // FeedUtil.replaceTextWithTags.
        Gson gson = new Gson();
        if (tags == null || tags.isEmpty()) {
            this.tagsJson = "";
        } else {
            this.tagsJson = gson.toJson(tags.values());
            this.tags = new ArrayList<>(tags.values());
        }

        this.tempPostId = tempPostId;
        this.oldPost = oldPost;
    }

    @Override
    protected void onPreExecute() {
    }

    /**
     * Must run after doInBackground has assigned imageFileToUpload, since the file path is read
     * from it.
     */
    public Bundle createBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(CAPTION, captionText);
        bundle.putString(PROD_IDENT, prodIdent);
        bundle.putInt(ALBUM_ID, albumId);
        bundle.putString(FILE_PATH, imageFileToUpload.getAbsolutePath());
        bundle.putParcelable(BITMAP_TO_UPLOAD, uploadBitmap);
        return bundle;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The name carries the current time in milliseconds, so a clock value of 1234 gives
        // "image1234.png" inside the cache directory.
        String fileName = "image" + System.currentTimeMillis() + ".png";
        File file = new File(context.getCacheDir(), fileName);

        imageFileToUpload = BitmapUtil.saveBitmapToPngFile(uploadBitmap, file);

        // Built here rather than in the constructor because createBundle needs the saved file.
        photoPostCallback = new PhotoPostCallback(context, createBundle(), postViewHelper, uploadBitmap, tempPostId, oldPost);

        PhotoApi photoApi = RetrofitProvider.newBuilderApi(PhotoApi.class);

        String sessionId = BaseSessionState.getInstance().getData();
        // An absent session is sent as an empty string instead of null.
        if (sessionId == null) {
            sessionId = "";
        }
        // String.valueOf turns a null prodIdent into the text "null".
        RequestBody prodIdentBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(prodIdent));


        // The image part is named after the saved file, or "" if saving returned null, and its
        // body reports progress. The caption part is "" for an empty caption, otherwise the
        // caption with tags substituted. The tags part may be "".
        photoApi.uploadPhotoCard(sessionId,
                prodIdentBody,
                albumId,
                MultipartBody.Part.createFormData("image", imageFileToUpload != null ? imageFileToUpload.getName() : "",
                        new FileRequestBodyWithProgress(imageFileToUpload, "image/*", progressListener)),
                RequestBody.create(MediaType.parse("text/plain"),
                        !TextUtils.isEmpty(captionText) ? FeedUtil.replaceTextWithTags(captionText, tags) : ""),
                RequestBody.create(MediaType.parse("text/plain"), tagsJson)
        ).enqueue(photoPostCallback);

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    /**
     * Static so it keeps no reference to the task; everything it needs is passed in.
     */
    private static class PhotoPostCallback implements Callback<Post> {
        /**
         * Matched in the login result observer to recognise the login activity's result.
         */
        private static final int LOGIN_REQUEST_CODE = 11;

        private PhotoPostUploaderTaskHelper postViewHelper;
        private Context context;
        private Bundle backupBundle;
        private Bitmap bitmap;
        private Integer tempPostId;
        private Post oldPost;

        private PhotoPostCallback(Context context, Bundle backupBundle, PhotoPostUploaderTaskHelper postViewHelper, Bitmap bitmap, Integer tempPostId, Post oldPost) {
            // Kept as passed in: the login flow needs the activity
            this.context = context;
            this.backupBundle = backupBundle;
            this.postViewHelper = postViewHelper;
            this.bitmap = bitmap;
            this.tempPostId = tempPostId;
            this.oldPost = oldPost;
        }

        @Override
        public void onFailure(Call<Post> call, Throwable t) {
            onFailure();
        }

        private void onFailure() {
            postViewHelper.handlePhotoUploadResponse(false);
        }

        @Override
        public void onResponse(Call<Post> call, final Response<Post> response) {
            // A successful response with no body only shows an error toast. With a body, the post
            // is marked as card type "comment", tracked, shown through the helper, cached, and its
            // temporary id is dropped.
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    Post newPost = response.body();
                    newPost.setCardType("comment");

                    FeedUtil.trackCreatedPost(newPost.getId());
                    // This is the same bitmap stored in the backup bundle, so it must not be drawn
                    // after a successful upload.
                    bitmap.recycle();

                    postViewHelper.handlePhotoUploadResponse(true);
                    postViewHelper.loadImage(newPost);
                    if (context != null) {
                        FeedUtil.updateFeedCache(context.getApplicationContext(), newPost);
                    }
                    PhotoUtil.removePhotoPostTempIdFromList(tempPostId);
                } else {
                    ToastUtil.showToastBottom(context, R.string.ERROR);
                }
            } else if (!AccountUtil.isGatedSSOClient() && response.code() == 401) {
                // The observer is registered before login starts so its result is caught. The cast
                // requires context to be an Activity, and attachObserver requires an
                // ObservableActivity.
                attachObserver(context);

                LoginActivity.startForResult((Activity) context, LOGIN_REQUEST_CODE, "activity_feed");
            } else {
                // Any other non-success status reports failure to the helper.
                onFailure();
            }
        }

        /**
         * One-shot observer. An OK result for LOGIN_REQUEST_CODE reports the upload as failed
         * through the helper. It unregisters itself on the first result it sees, whatever the
         * request code.
         */
        private void attachObserver(final Context context) {
            if (context != null) {
                ActivityDelegate.Observer observer = new ActivityDelegate.Observer() {
                    @Override
                    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK && requestCode == LOGIN_REQUEST_CODE) {
                            PhotoPostCallback.this.onFailure();
                        }

                        // only needed for a single activity result
                        ((ObservableActivity) context).activityObservable.unregister(this);
                        return super.onActivityResult(requestCode, resultCode, data);
                    }
                };

                ((ObservableActivity) context).activityObservable.register(observer);
            }
        }
    }
}
