/*
 * Drives the album screen of the guide's "Photos" menu item (id 208) and the gallery it opens,
 * under Robolectric. It reuses FeedJobTest's open, launch and choose helpers, and checks the
 * result both on screen and in the album's listing on the server. The first test makes an upload
 * fail by signing out on the server, then retries it from the failure notification. The second
 * walks one photo through the gallery's overflow menu: download, share, report and delete.
 * Activities opened through launch are closed after each test.
 */
package com.sydato.android.feature.photos;

import static com.sydato.android.StandInMenu.await;
import static com.sydato.android.feed.FeedJobTest.PID;
import static com.sydato.android.feed.FeedJobTest.choose;
import static com.sydato.android.feed.FeedJobTest.launch;
import static com.sydato.android.StandInGuide.guide;
import static com.sydato.android.feed.FeedJobTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.StandInApp;
import com.sydato.android.StandInMenu;
import com.sydato.android.StandInUser;
import com.sydato.android.feature.photos.album.AlbumActivity;
import com.sydato.android.feature.photos.gallery.GalleryActivity;
import com.sydato.android.feed.CreatePostActivity;
import com.sydato.android.feed.FeedJobTest;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.models.AlbumPhoto;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotosJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void close() throws InterruptedException {
        // Destroys every activity opened through FeedJobTest.launch, including the album, gallery
        // and post screens here.
        FeedJobTest.closeAll();
    }

    /** The guide's "Photos" menu item (album 1, uploads allowed), loaded. */
    private static AlbumActivity album(String email, String password) throws Exception {
        // Signs in, opens the guide, and routes to menu item 208, then waits until the album's
        // adapter holds at least one photo.
        AlbumActivity album = open(guide(email, password), 208);
        await(() -> photos(album).getItemCount() > 0);
        return album;
    }

    @SuppressWarnings("unchecked")
    private static BindableAdapter<AlbumPhoto, ?> photos(AlbumActivity album) {
        // getAdapter is typed as a plain RecyclerView adapter, so the cast to the album's
        // BindableAdapter is unchecked.
        return (BindableAdapter<AlbumPhoto, ?>) ((RecyclerView) album.findViewById(R.id.photos_recycler_view)).getAdapter();
    }

    private static boolean inAlbum(String caption) {
        try {
            // A raw substring search over album 1's JSON listing. The caption counts as present
            // anywhere in the response text.
            return StandInMenu.api("GET", "service/v2/guides/" + PID + "/photos/?album=1", null).toString().contains(caption);
        } catch (Exception e) {
            // The checked exception from the API call is rethrown as an AssertionError, so callers
            // need not declare it.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aPhotoUploadsToTheAlbumUnderAProgressNotificationAndAFailedUploadIsRetriedFromIt() throws Exception {
        AlbumActivity album = album("linus@example.com", "password4");
        // The floating button starts the image picker; StandInApp.pick then delivers a 64 by 48
        // image as its result.
        album.findViewById(R.id.photo_upload_fab).performClick();
        StandInApp.pick(album, 64, 48); // what the gallery app hands back
        // The album starts CreatePostActivity with the picked image; the test launches it from
        // that intent.
        CreatePostActivity upload = launch(CreatePostActivity.class, shadowOf(album).getNextStartedActivity());
        ((EditText) upload.findViewById(R.id.postText)).setText("Linus at the booth");
        // Signing out on the server after the post screen is built makes the upload fail without
        // the app knowing in advance.
        StandInMenu.api("POST", "ua/v1/logout/", "{}"); // signed out elsewhere meanwhile: the upload is refused
        shadowOf(upload).clickMenuItem(R.id.post);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until there is exactly one notification and its title is the UPLOAD_FAILED string.
        await(() -> shadowOf(notifications).size() == 1 && app.getString(R.string.UPLOAD_FAILED)
                .equals(shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE)));
        Notification failed = shadowOf(notifications).getAllNotifications().get(0);
        // The failed upload must have left nothing in album 1.
        assertTrue(!inAlbum("Linus at the booth"));

        StandInApp.signIn("linus@example.com", "password4"); // signed in again
        // Sending the notification's contentIntent is the same as tapping it. The retry succeeds
        // only because the sign-in above came first.
        failed.contentIntent.send(); // tap: retry
        // Passes once the failure notification is gone and the caption is in the album on the
        // server.
        await(() -> shadowOf(notifications).size() == 0 && inAlbum("Linus at the booth"));
    }

    @Test
    public void theAlbumOpensAPhotoInTheGalleryWithItsCommentsWhereItIsSavedSharedReportedAndDeleted() throws Exception {
        // Linus comments on photo 802 first, so the gallery page shows a comment count of 1.
        StandInUser.call("linus@example.com", "password4", "POST", "api/comments/",
                "{\"product_identifier\":\"" + PID + "\",\"content_type\":\"photo.photo\",\"object_id\":802,\"text\":\"Nice\"}");
        // Storage permission and a mounted external storage are set up before the album opens, so
        // the later Download can write the file.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.getSharedPreferences("PREF_TEXTURE", Context.MODE_PRIVATE).edit().putInt("GL_MAX_TEXTURE_SIZE", 4096).commit(); // the device's GL
        AlbumActivity album = album("grace@example.com", "password3");
        RecyclerView list = album.findViewById(R.id.photos_recycler_view);
        // The list is laid out at 1080 by 4000 pixels so its children exist; the loop clicks the
        // child whose bound photo has id 802.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (photos(album).getItemAt(list.getChildAdapterPosition(list.getChildAt(i))).getId() == 802) {
                list.getChildAt(i).performClick();
            }
        }
        // The album started GalleryActivity; launching it from that intent registers it for
        // closing.
        GalleryActivity gallery = launch(GalleryActivity.class, shadowOf(album).getNextStartedActivity());
        View mine = page(gallery, "Workshop laptops");
        // The overflow icon gets its click listener only once the photo has loaded, so both the
        // count and the listener are awaited.
        await(() -> "1 Comment".equals(((TextView) mine.findViewById(R.id.photoCommentCount)).getText().toString())
                && mine.findViewById(R.id.photoOverflowMenuIcon).hasOnClickListeners()); // the photo has loaded

        choose(mine.findViewById(R.id.photoOverflowMenuIcon), R.string.DOWNLOAD_PHOTO);
        // Only the part of DOWNLOAD_PHOTO_COMPLETED before its first '%' is compared, because the
        // shown toast has the placeholder filled in. A pattern "Saved %s" would match any toast
        // starting with "Saved ".
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(app.getString(R.string.DOWNLOAD_PHOTO_COMPLETED).split("%")[0]));
        choose(mine.findViewById(R.id.photoOverflowMenuIcon), R.string.SHARE);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());

        // A second page, with another user's photo, is looked up in the same pager; report is the
        // action offered here.
        View alans = page(gallery, "Hall A before the keynote");
        await(() -> alans.findViewById(R.id.photoOverflowMenuIcon).hasOnClickListeners());
        choose(alans.findViewById(R.id.photoOverflowMenuIcon), R.string.REPORT_PHOTO);
        confirm();
        await(() -> app.getString(R.string.REPORTED_SUCCESSFULLY).equals(ShadowToast.getTextOfLatestToast()));

        // The first page's view is used again for delete; it is the user's own photo.
        choose(mine.findViewById(R.id.photoOverflowMenuIcon), R.string.DELETE_PHOTO);
        confirm();
        await(() -> !inAlbum("Workshop laptops"));
        // The album activity stays open behind the gallery, and its adapter must drop id 802 after
        // the deletion.
        await(() -> { // and the album's list drops it
            for (int i = 0; i < photos(album).getItemCount(); i++) {
                if (photos(album).getItemAt(i).getId() == 802) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * Clicks the positive button of the most recently shown dialog, which here is a platform
     * AlertDialog.
     */
    private static void confirm() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The gallery's page of the photo with this caption, once the album has loaded (from the stand-in or the cache). */
    private static View page(GalleryActivity gallery, String caption) throws InterruptedException {
        // The ViewPager holds only some pages as children, so the lookup is polled until a child's
        // caption contains the text.
        ViewGroup pager = gallery.findViewById(R.id.photo_gallery_view_pager);
        // A one-element array carries the match out of the lambda, which can only capture
        // effectively final locals; if several children match, the last one in the pager wins.
        View[] page = new View[1];
        await(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (((TextView) pager.getChildAt(i).findViewById(R.id.captionTextView)).getText().toString().contains(caption)) {
                    page[0] = pager.getChildAt(i);
                }
            }
            return page[0] != null;
        });
        return page[0];
    }
}
