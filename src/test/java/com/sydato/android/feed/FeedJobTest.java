/*
 * Robolectric tests of a guide's feed: which cards show and in what order, other users' new posts,
 * writing a post with a photo, likes synced on sign-in, post details and comments, the overflow
 * menu actions, session cards, and opening posts from alerts. The static helpers open screens
 * through the app's router and keep each ActivityController in OPENED. closeAll destroys them
 * after each test. The helpers read the feed through its FeedItemAdapter, and some are public so
 * other job tests reuse them. Effects on the server are checked through StandInMenu.api, with PID
 * as the product identifier in the paths.
 */
package com.sydato.android.feed;

import static com.sydato.android.StandInGuide.guide;
import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sydato.android.R;
import com.sydato.android.StandInApp;
import com.sydato.android.StandInGuide;
import com.sydato.android.StandInMenu;
import com.sydato.android.StandInUser;
import com.sydato.android.app.activity.FeedActivity;
import com.sydato.android.feed.ui.CommentsAdapter;
import com.sydato.android.feed.ui.FeedItemAdapter;
import com.sydato.android.feed.ui.FullFeedFragment;
import com.sydato.android.feed.ui.SessionCardViewHelper;
import com.sydato.android.util.FeedUtil;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Photos;
import com.sydato.models.feed.card.Post;
import com.sydato.persistence.Persistence;
import com.sydato.util.router.UriLauncher;
import com.sydato.persistence.cache.FeedCache;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.StreamSupport;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedJobTest {

    public static final String PID = "64bed693203aa1856f60d846c517704dd7d64e3a";
    private final Application app = RuntimeEnvironment.getApplication();

    /** The screen of the guide's menu item (or of a gb url), opened from {@code from} through the router. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from, Object menuItemOrUrl) throws Exception {
        // A String argument is used as the URL as it is. Any other value is read as a menu item
        // id, and that item's URL is loaded from the local database of guide StandInGuide.ID.
        String url = menuItemOrUrl instanceof String ? (String) menuItemOrUrl
                : Persistence.GUIDE_SESSION.get((long) StandInGuide.ID).getGuideMenuItemDao().load(((Number) menuItemOrUrl).longValue()).getUrl();
        // The router must accept the URL. The intent it started is then built into a real activity
        // by launch, using the class named in its component.
        assertTrue(UriLauncher.launch(url, from));
        Intent intent = shadowOf(from).getNextStartedActivity();
        return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /**
     * Controllers of every activity started through launch, kept until closeAll destroys them. The
     * list is static so launches made from other test classes are closed here too.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Starts the activity as the app does; it closes after the test (its fragments leave the app-wide event bus). */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible, the way
        // a started activity would go.
        ActivityController<T> activity = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(activity);
        return activity.get();
    }

    @After
    public void close() throws InterruptedException {
        closeAll();
    }

    public static void closeAll() throws InterruptedException {
        // Twenty rounds of draining the main looper with a 50 ms pause each, about one second in
        // all. This lets chained loads, each posted to the main thread by the one before, all run
        // before teardown.
        for (int i = 0; i < 20; i++) { // the session cards' loads finish: each starts on the main thread after the one before
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Pause, stop and destroy run in lifecycle order. The list is then cleared so the next
        // test starts with none.
        OPENED.forEach(activity -> activity.pause().stop().destroy());
        OPENED.clear();
    }

    /** The guide's "Feed" menu item, loaded. */
    static FeedActivity feed(Activity guide) throws Exception {
        // The feed loads after the activity starts, so this waits until the loading overlay is
        // gone and the adapter holds at least one card.
        FeedActivity feed = open(guide, 207);
        await(() -> feed.findViewById(R.id.loading_overlay_feed).getVisibility() == View.GONE && !cards(feed).isEmpty());
        return feed;
    }

    static FeedItemAdapter<?> adapter(FeedActivity feed) {
        return (FeedItemAdapter<?>) ((RecyclerView) feed.findViewById(R.id.feed_recycler_view)).getAdapter();
    }

    /** The feed's cards as "card type" or "comment:text". */
    static List<String> cards(FeedActivity feed) {
        List<String> cards = new ArrayList<>();
        for (FeedCard card : adapter(feed).getAllObjects()) {
            // Only Post cards get a colon and their text after the card type; every other card is
            // listed by its type alone.
            cards.add(card.getCardType() + (card instanceof Post ? ":" + ((Post) card).getText() : ""));
        }
        return cards;
    }

    /** The laid-out card of the post with this text, or of the first card of this type. */
    static View card(FeedActivity feed, String textOrType) {
        RecyclerView list = feed.findViewById(R.id.feed_recycler_view);
        // Laying the list out at 1080 by 40000 pixels binds every card that fits in that height,
        // so cards far down the feed are children too.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // getChildAdapterPosition maps each laid-out child back to its item in the adapter.
            Object card = adapter(feed).getItem(list.getChildAdapterPosition(list.getChildAt(i)));
            // A Post is matched by its text and any other card by its type. The first match in
            // child order wins.
            if (card instanceof FeedCard && textOrType.equals(card instanceof Post ? ((Post) card).getText() : ((FeedCard) card).getCardType())) {
                return list.getChildAt(i);
            }
        }
        // A missing card fails the test with the searched text or type in the message.
        throw new AssertionError(textOrType + " is not in the feed");
    }

    /** Chooses an item of the overflow menu the view opened. */
    public static void choose(View overflow, int item) {
        overflow.performClick();
        // The overflow opens a popup window whose content is a ListView, reached through the
        // latest popup the application's shadow recorded.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are compared with the string the resource id resolves to in the view's context,
            // so the menu's own wording is used. If no row matches, the test fails with that text.
            if (overflow.getContext().getString(item).equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + overflow.getContext().getString(item));
    }

    /**
     * True when the JSON text of the object's who-liked list contains the name anywhere.
     * Exceptions become AssertionError so the helper can be called inside an await lambda.
     */
    static boolean likedBy(String contentType, int id, String name) {
        try {
            return StandInMenu.api("GET", "api/who-liked-object/" + PID + "/" + contentType + "/" + id + "/", null).toString().contains(name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theFeedShowsEveryCardTypeNewestFirstAndAnotherUsersPostBringsTheNewPostsPill() throws Exception {
        FeedActivity feed = feed(guide(null, null)); // a guest: the feed invites to join the fun
        List<String> cards = cards(feed);
        // The last five cards must be exactly these types, in this order.
        assertEquals(List.of("limited_space_session", "upcoming_session", "most_recent_photo", "sponsor_post", "join_the_fun"),
                cards.subList(cards.size() - 5, cards.size()));
        // A smaller index is nearer the top, so the post named first must come before the other.
        assertTrue(cards.indexOf("comment:Great talk on exactly-once.") < cards.indexOf("comment:Who else is at the keynote?"));

        StandInUser.call("grace@example.com", "password3", "POST", "api/comments/",
                "{\"product_identifier\":\"" + PID + "\",\"content_type\":\"core.guide\",\"object_id\":101,\"text\":\"Coffee in Hall B\"}");
        new FeedCache(app, PID).writeMetadata("last_update_check_ms", 0L); // a minute on, the feed looks again
        ((FullFeedFragment) feed.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).checkForUpdates();
        // A post from another user does not appear by itself. The pill shows first, and tapping it
        // loads the new cards.
        await(() -> feed.findViewById(R.id.feedUpdatePill).getVisibility() == View.VISIBLE);
        feed.findViewById(R.id.feedUpdatePill).performClick();
        await(() -> cards(feed).contains("comment:Coffee in Hall B"));
    }

    @Test
    public void aPostWithAPhotoWrittenOnTheFeedShowsAtOnceAndUploadsItself() throws Exception {
        FeedActivity feed = feed(guide("grace@example.com", "password3"));
        feed.findViewById(R.id.createPostFabButton).performClick();
        // Robolectric only records started intents, so the create screen is built from the intent
        // the button started.
        CreatePostActivity create = launch(CreatePostActivity.class, shadowOf(feed).getNextStartedActivity());
        ((EditText) create.findViewById(R.id.postText)).setText("Our booth");
        create.findViewById(R.id.addPhoto).performClick();
        StandInApp.pick(create, 64, 48); // what the gallery app hands back
        // Picking the photo starts the next create screen through the application, so its intent
        // is taken from the application's shadow rather than the create screen's.
        CreatePostActivity withPhoto = launch(CreatePostActivity.class, shadowOf(app).getNextStartedActivity()); // the text goes along
        shadowOf(withPhoto).clickMenuItem(R.id.post);
        assertTrue(withPhoto.isFinishing());
        // Right after the screen closes, the new post is first in the feed and its card shows the
        // upload progress, before any upload completes.
        assertEquals("comment:Our booth", cards(feed).get(0)); // at once, uploading
        assertEquals(View.VISIBLE, card(feed, "Our booth").findViewById(R.id.uploadPhotoPostProgress).getVisibility());
        // Waiting for a positive id keeps the server lookup below from running before the upload
        // is done.
        await(() -> ((Post) adapter(feed).getAllObjects().get(0)).getId() > 0); // the card is the uploaded post
        Post posted = (Post) adapter(feed).getAllObjects().get(0);
        // The server feed's results array is searched for the entry with the same id. Its text and
        // photo id must match the local post.
        JsonObject onServer = StreamSupport.stream(StandInMenu.api("GET", "api/feed/" + PID + "/", null).getAsJsonObject()
                .getAsJsonArray("results").spliterator(), false).map(JsonElement::getAsJsonObject)
                .filter(c -> c.get("id").getAsInt() == posted.getId()).findFirst().get();
        assertEquals("Our booth", onServer.get("machine_readable_text").getAsString());
        assertEquals(posted.getPhoto().getId(), onServer.getAsJsonObject("photo").get("id").getAsInt());
    }

    @Test
    public void aUsersLikesFromTheServerShowOnTheFeedOnceTheySignIn() throws Exception {
        FeedActivity feed = feed(guide(null, null)); // a guest
        // The first photo of the first Photos card gives the object id that the other session
        // likes.
        int photo = ((Photos) adapter(feed).getAllObjects().stream().filter(c -> c instanceof Photos).findFirst().get()).getPhotos().get(0).getId();
        StandInUser.call("barbara@example.com", "password6", "PATCH", "ua/v2/user-likes/", // on her other device's feed
                "{\"objects\":[{\"object_id\":" + photo + ",\"content_type_name\":\"photo\",\"hidden\":false}]}");
        StandInApp.signIn("barbara@example.com", "password6"); // the app's sign-in syncs the user's likes
        // The Supplier looks the heart up again on every poll, so a view reference kept from
        // before the sync is never used.
        Supplier<View> heart = () -> card(feed, "most_recent_photo").findViewById(R.id.feedPhotoCardHeart1); // bound anew on the sync
        // The liked state is read from the view through the resource the heart's drawable was
        // created from: the filled heart means liked.
        await(() -> shadowOf(((ImageView) heart.get().findViewById(R.id.photo_heart)).getDrawable()).getCreatedFromResId() == R.drawable.ic_heart_filled_24);
        heart.get().findViewById(R.id.photo_like_container).performClick(); // liked: a tap unlikes
        await(() -> !likedBy("photo.photo", photo, "Barbara"));
    }

    @Test
    public void aPostOpensWithItsCommentsAndWhoLikedItAndTakesAComment() throws Exception {
        // The like is made through another user's session before the feed opens, so the post
        // detail loads it along with its likers.
        StandInUser.call("alan@example.com", "password2", "PATCH", "ua/v2/user-likes/",
                "{\"objects\":[{\"object_id\":501,\"content_type_name\":\"comment.comment\",\"hidden\":false}]}");
        FeedActivity feed = feed(guide("margaret@example.com", "password5"));
        card(feed, "Who else is at the keynote?").performClick();
        PostDetailActivity post = launch(PostDetailActivity.class, shadowOf(feed).getNextStartedActivity());
        CommentsAdapter comments = (CommentsAdapter) ((RecyclerView) post.findViewById(R.id.comments)).getAdapter();
        // The liked-by row becoming visible shows that the post's likes have loaded; the comments
        // are read after that.
        await(() -> post.findViewById(R.id.likedByRow).getVisibility() == View.VISIBLE);
        assertEquals("Front row!", comments.getItem(0).getText());
        post.findViewById(R.id.likedByRow).performClick();
        // The first entry of the dialog's list must be the liker's full name.
        assertEquals("Alan Turing", ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0).toString());

        ((EditText) post.findViewById(R.id.commentText)).setText("Second row");
        post.findViewById(R.id.commentSend).performClick();
        // The new comment must come second, after the existing one, and the server's sub-comments
        // of comment 501 must include it.
        await(() -> comments.getItemCount() == 2 && "Second row".equals(comments.getItem(1).getText()));
        assertTrue(StandInMenu.api("GET", "api/sub-comments/" + PID + "/comment.comment/501/", null).toString().contains("Second row"));
    }

    @Test
    public void ownPostsAreDeletedOthersReportedAndAnyCopied() throws Exception {
        StandInUser.call("grace@example.com", "password3", "POST", "api/comments/",
                "{\"product_identifier\":\"" + PID + "\",\"content_type\":\"core.guide\",\"object_id\":101,\"text\":\"Typo post\"}");
        FeedActivity feed = feed(guide("grace@example.com", "password3"));
        // Deleting asks for confirmation in a framework android.app.AlertDialog, unlike the
        // androidx dialogs cast elsewhere, and its positive button confirms.
        choose(card(feed, "Typo post").findViewById(R.id.feedCardOverflowIcon), R.string.DELETE_POST);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !cards(feed).contains("comment:Typo post"));
        assertTrue(!StandInMenu.api("GET", "api/feed/" + PID + "/", null).toString().contains("Typo post"));

        // On another user's post the overflow offers Report, confirmed by a toast, and Copy, which
        // puts the post's text on the system clipboard.
        choose(card(feed, "Who else is at the keynote?").findViewById(R.id.feedCardOverflowIcon), R.string.REPORT_POST);
        await(() -> app.getString(R.string.REPORTED_SUCCESSFULLY).equals(ShadowToast.getTextOfLatestToast()));
        choose(card(feed, "Who else is at the keynote?").findViewById(R.id.feedCardOverflowIcon), R.string.COPY);
        assertEquals("Who else is at the keynote?",
                ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aSessionCardOpensItsSessionAndRegistersFromTheCard() throws Exception {
        FeedActivity feed = feed(guide("alan@example.com", "password2"));
        // A one-element array lets the lambda keep the RecyclerView it found, since a lambda
        // cannot assign a local variable.
        RecyclerView[] card = new RecyclerView[1]; // the card's sessions, once loaded (the feed may bind it anew meanwhile)
        await(() -> (card[0] = card(feed, "limited_space_session").findViewById(R.id.popularSessionsView)).getAdapter() != null
                && card[0].getAdapter().getItemCount() > 0);
        RecyclerView sessions = card[0];
        // The inner list is laid out so its first row exists as a child for the taps below.
        sessions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        sessions.layout(0, 0, 1080, 4000);
        long session = sessions.getAdapter().getItemId(0);
        String limited = "ua/v2/limited_event/" + session + "/";
        // The count is read before the tap so the check can expect exactly one more.
        int registered = registeredUsers(limited);
        sessions.getChildAt(0).findViewById(R.id.schedule_item_row).performClick();
        // Tapping the row starts the session's screen with the session id as a string extra named
        // id.
        assertEquals(String.valueOf(session), shadowOf(feed).getNextStartedActivity().getStringExtra("id"));
        sessions.getChildAt(0).findViewById(R.id.myAlertImage).performClick();
        await(() -> registeredUsers(limited) == registered + 1);
        closeAll(); // the feed closes: its cards leave the app-wide event bus
        // Once the feed is destroyed, no subscriber for SessionCardViewHelper.Refresh may remain
        // on the default EventBus.
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(SessionCardViewHelper.Refresh.class));
    }

    /**
     * Reads registered_users of the limited event through StandInMenu.api. Exceptions become
     * AssertionError so the helper can run inside await.
     */
    private static int registeredUsers(String limitedEvent) {
        try {
            return StandInMenu.api("GET", limitedEvent, null).getAsJsonObject().get("registered_users").getAsInt();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void anAlertOpensItsPostOrPhoto() throws Exception {
        Activity alerts = guide("alan@example.com", "password2"); // where the alert row or the push is tapped
        // Each row gives the content type, the object id and the text the opened post must show.
        for (String[] alert : new String[][] {{"comment.comment", "501", "Who else is at the keynote?"}, {"photo.photo", "801", "Hall A before the keynote"}}) {
            FeedUtil.openNotificationCenterAlert(alerts, StandInGuide.ID, "", alert[0], Integer.parseInt(alert[1]));
            Intent[] detail = new Intent[1];
            // Started intents are taken in order until one targets PostDetailActivity. Earlier
            // ones, such as the guide's screen, are skipped, and the found intent is kept across
            // polls.
            await(() -> {
                Intent next = shadowOf(alerts).getNextStartedActivity(); // the guide first, then the post
                if (next != null && next.getComponent().getClassName().equals(PostDetailActivity.class.getName())) {
                    detail[0] = next;
                }
                return detail[0] != null;
            });
            PostDetailActivity post = launch(PostDetailActivity.class, detail[0]);
            // The detail's postDetailCard list holds the post first, and its text must be the one
            // expected for this alert.
            assertEquals(alert[2], ((Post) ((FeedItemAdapter<?>) ((RecyclerView) post.findViewById(R.id.postDetailCard)).getAdapter()).getItem(0)).getText());
        }
    }
}
