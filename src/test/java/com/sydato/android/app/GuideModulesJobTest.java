package com.sydato.android.app;

import static com.sydato.android.StandInGuide.guide;
import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import com.sydato.android.R;
import com.sydato.android.StandInApp;
import com.sydato.android.StandInGuide;
import com.sydato.android.StandInMenu;
import com.sydato.android.app.activity.EditNoteActivity;
import com.sydato.android.app.activity.ExternalAppActivity;
import com.sydato.android.app.activity.InboxActivity;
import com.sydato.android.app.activity.MessageActivity;
import com.sydato.android.app.activity.NotesActivity;
import com.sydato.android.app.activity.RssActivity;
import com.sydato.android.app.activity.SearchableActivity;
import com.sydato.android.app.activity.TodoActivity;
import com.sydato.android.app.activity.TwitterActivity;
import com.sydato.android.app.activity.TwitterLoginActivity;
import com.sydato.android.app.activity.WebActivity;
import com.sydato.android.app.activity.WebViewActivity;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.controller.pdf.OpenPdfActivity;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TodoItemWrapper;
import com.sydato.persistence.guideset.GuideSet;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The guide's modules as a user opens them: from the start, guide 101 downloaded, a menu item's link through the router. */
@RunWith(RobolectricTestRunner.class)
public class GuideModulesJobTest {

    /**
     * The Robolectric application of the running test, used for its content resolver, package
     * manager and string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void rssListsTheFeedsItemsAndAnItemOpensItsLink() throws Exception {
        RssActivity rss = open(guide(null, null), 220);
        ListView items = rss.findViewById(R.id.list);
        // The feed arrives asynchronously, so the row count is polled until both items are there
        // before anything is clicked.
        await(() -> items.getAdapter().getCount() == 2);
        // Position 1 with id 1 picks the second row; the view argument is null, so the click
        // depends on position and id alone.
        items.performItemClick(null, 1, 1);
        Intent link = shadowOf(rss).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        // The item's link is not opened in place but handed to WebViewActivity as its url extra.
        assertEquals("https://kafka.example/news/workshops", link.getStringExtra("url"));
    }

    @Test
    public void twitterListsTheGuidesHashtagAndASignedOutUserSignsInTweetsAndSignsOut() throws Exception {
        TwitterActivity twitter = open(guide(null, null), 221);
        ListView tweets = twitter.findViewById(R.id.list);
        await(() -> tweets.getCount() == 2); // the seed's two with #kafkasummit
        twitter.findViewById(R.id.twitterSignIn).performClick();
        // The login screen's page lives in a fragment tagged TWITTER that is attached later, hence
        // the poll before it is looked up.
        TwitterLoginActivity login = StandInApp.next(twitter);
        await(() -> login.getSupportFragmentManager().findFragmentByTag("TWITTER") != null);
        WebView page = login.getSupportFragmentManager().findFragmentByTag("TWITTER").getView().findViewById(com.sydato.ui.R.id.content);
        // Fetching the page's URL directly acts out the user's approval; with redirects off, the
        // Location header holds the callback URL.
        HttpURLConnection allow = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        allow.setInstanceFollowRedirects(false); // the page redirects to the app's callback, which the web view catches
        // Passing the callback to the WebViewClient's onPageStarted is how the login screen sees
        // the redirect; it finishes afterwards, which the poll waits for.
        shadowOf(page).getWebViewClient().onPageStarted(page, allow.getHeaderField("Location"), null);
        await(login::isFinishing);

        shadowOf(twitter).clickMenuItem(R.id.post_tweet);
        // Idling the main looper lets the menu item's dialog show before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // The text field is the first child of the dialog's custom view, and append adds to
        // whatever it already holds instead of replacing it.
        AlertDialog tweet = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) tweet.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).append("Hello from Hall A");
        tweet.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast is the only sign the post went through, so its text is polled.
        await(() -> "Tweet sent".equals(ShadowToast.getTextOfLatestToast()));
        // After sign-out the list must reach three tweets: the two seeded plus the one just sent.
        // The post item must also be gone from the options menu.
        shadowOf(twitter).clickMenuItem(R.id.logout);
        await(() -> tweets.getCount() == 3);
        assertEquals("#kafkasummit Hello from Hall A",
                ((TextView) tweets.getAdapter().getView(2, null, tweets).findViewById(R.id.tweet_text)).getText().toString());
        assertNull(shadowOf(twitter).getOptionsMenu().findItem(R.id.post_tweet));
    }

    @Test
    public void theWebModuleLoadsItsPageAndThePdfModuleOpensTheBundlesFileThroughPdfProvider() throws Exception {
        // Both modules below are opened from this one guide screen, each through its own menu item
        // id.
        Activity guide = guide(null, null);
        WebActivity web = open(guide, 215);
        assertEquals("https://kafka.example/info", shadowOf((WebView) web.findViewById(R.id.webviewDisplay)).getLastLoadedUrl());

        OpenPdfActivity pdf = open(guide, 225);
        // The PDF screen only hands the file to a viewer and finishes; the viewer's intent carries
        // a content URI and the PDF type.
        await(pdf::isFinishing);
        Intent viewer = shadowOf(pdf).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        // Reading that URI through the app's content resolver shows the provider really serves the
        // file; a PDF starts with the four ASCII bytes %PDF.
        try (InputStream file = app.getContentResolver().openInputStream(viewer.getData())) {
            assertEquals("%PDF", new String(file.readNBytes(4), StandardCharsets.US_ASCII));
        }
    }

    @Test
    public void theExternalAppModuleOpensTheAppOrItsStorePage() throws Exception {
        Activity guide = guide(null, null);
        ExternalAppActivity store = open(guide, 228);
        // With no such package on the device, the module opens the store page for it and finishes
        // at once.
        assertEquals("market://details?id=com.example.kafka.companion", shadowOf(store).getNextStartedActivity().getDataString());
        assertTrue(store.isFinishing());

        // Registering an activity with a MAIN/LAUNCHER filter under that package makes the package
        // manager see the app, so opening the same item again starts its Main activity.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.kafka.companion", "Main"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.kafka.companion", "Main"),
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        ExternalAppActivity installed = open(guide, 228);
        assertEquals("Main", shadowOf(installed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theInboxListsTheGuidesMessagesFromTheServerAndAMessageOpens() throws Exception {
        Activity guide = guide(null, null);
        // Signing in before the inbox opens lets it fetch that account's messages.
        StandInApp.signIn("grace@example.com", "password3");
        InboxActivity inbox = open(guide, 210);
        assertEquals("Messages", inbox.getSupportActionBar().getTitle());
        GridView messages = inbox.findViewById(R.id.message_grid);
        // Other messages may arrive at any time, so the count has only a lower bound and the
        // wanted row is found by title rather than by position.
        await(() -> messages.getAdapter().getCount() >= 2); // the seed's two, and any an admin sent meanwhile
        View row = null;
        // The loop ends only when the matching row is clicked, because the assignment to row
        // inside the click is its stop condition.
        for (int i = 0; row == null; i++) {
            View candidate = messages.getAdapter().getView(i, null, messages);
            if ("Room change".equals(((TextView) candidate.findViewById(R.id.title)).getText().toString())) {
                messages.performItemClick(row = candidate, i, i);
            }
        }
        MessageActivity message = StandInApp.next(inbox);
        assertEquals("The Kubernetes talk moves to Hall A.", ((TextView) message.findViewById(R.id.messageText)).getText().toString());
    }

    @Test
    public void searchInsideTheGuideFindsSessionsAndPoisByName() throws Exception {
        Activity guide = guide(null, null);
        // Search is reached through the guide screen's search button, not through a menu item.
        guide.findViewById(R.id.searchButton).performClick();
        SearchableActivity search = StandInApp.next(guide);
        ListView results = search.findViewById(R.id.searchResults);
        ((EditText) search.findViewById(R.id.searchField)).setText("stream");
        // Results follow the text as it changes, so both names are polled for. The query matches
        // inside a word and regardless of case, since Streams and Stream both contain it.
        await(() -> results.getAdapter() != null && names(results).containsAll(List.of("Hands-on: Kafka Streams", "Stream Corp")));
        ((EditText) search.findViewById(R.id.searchField)).setText("nothing like it");
        // A query with no hits makes the empty-results view visible.
        await(() -> search.findViewById(R.id.noSearchResults).getVisibility() == View.VISIBLE);
    }

    @Test
    public void notesAreAddedEditedAndListedOnASessionAndOnAPoi() throws Exception {
        Activity guide = guide(null, null);
        // A session and a location each add a note through their menu item; the intent it starts
        // is the editor that note drives.
        EventDetailsActivity session = StandInApp.open(guide, "gb://guide/101/event?id=1009");
        shadowOf(session).clickMenuItem(R.id.add_new_note);
        note(shadowOf(session).getNextStartedActivity(), "Ask about lag alerts");
        PoiActivity poi = StandInApp.open(guide, "gb://guide/101/poi?id=42");
        shadowOf(poi).clickMenuItem(R.id.add_new_note);
        note(shadowOf(poi).getNextStartedActivity(), "Booth 12");

        NotesActivity notes = open(guide, 212);
        ListView list = notes.findViewById(R.id.listView);
        // The list loads asynchronously, so both the adapter and its count are polled. Its row
        // titles are the noted session and location, not the note texts.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.noteTitle)).getText().toString());
        }
        assertTrue(titles.containsAll(List.of("Workshop: Schema Evolution", "Log Labs")));
        // The row is found by title because the order of the two is not checked. The editor it
        // opens must show the text saved earlier, which note returns before writing the new one.
        list.performItemClick(null, titles.indexOf("Log Labs"), 0);
        assertEquals("Booth 12", note(shadowOf(notes).getNextStartedActivity(), "Booth 12, left of the stage"));
    }

    @Test
    public void toDoItemsAreAddedCheckedOffAndClearedInSyncWithTheServer() throws Exception {
        Activity guide = guide(null, null);
        StandInApp.signIn("grace@example.com", "password3");
        // To-dos belong to the account, so the user signs in before the screen opens.
        TodoActivity todo = open(guide, 213);
        shadowOf(todo).clickMenuItem(R.id.add_todo);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) add.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("Visit Log Labs");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = todo.findViewById(R.id.listView);
        // The new item is the last row; rows before it may come from the account's existing lists.
        int count = list.getAdapter().getCount();
        View row = list.getAdapter().getView(count - 1, null, list); // after those from other devices
        assertEquals("Visit Log Labs", ((TextView) row.findViewById(R.id.todoTitle)).getText().toString());
        // Polling the server's copy shows the add was sent, not just shown on screen.
        await(() -> todos().contains("Visit Log Labs"));

        row.findViewById(R.id.radioButtonOverlay).performClick(); // checked off
        // Completion must also reach the server, seen as completed true in its JSON.
        await(() -> todos().contains("\"completed\":true"));
        shadowOf(todo).clickMenuItem(R.id.clear_completed);
        // Clearing is checked locally right away, with no completed item left in the adapter. On
        // the server the item is marked hidden rather than removed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertFalse(((TodoItemWrapper) list.getAdapter().getItem(i)).isCompleted()); // the completed ones are gone
        }
        await(() -> todos().contains("\"hidden\":true"));
    }

    @Test
    public void theGuideIsRatedAndTheRatingIsSentAndShown() throws Exception {
        Activity guide = guide(null, null);
        // The guide's info link opens a PoiActivity whose overall-rating row invites a rating
        // until one is given.
        PoiActivity about = StandInApp.open(guide, "gb://guide/101/info");
        View rating = about.findViewById(R.id.overallRating);
        TextView text = rating.findViewById(R.id.text);
        assertEquals(app.getString(R.string.RATE_THIS), text.getText().toString());
        rating.performClick();
        // Idling lets the rating dialog fragment, tagged RATE, attach before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = about.getSupportFragmentManager().findFragmentByTag("RATE").getView();
        ((RatingBar) dialog.findViewById(R.id.userRating)).setRating(4);
        dialog.findViewById(R.id.positive_button).performClick();
        // Once saved, the row's text switches to the change-rating string formatted with the
        // chosen 4.
        await(() -> text.getText().toString().equals(app.getString(R.string.CHANGE_RATING, 4)));
        String pid = GuideSet.get().getDownloadedWithId(StandInGuide.ID).getProductIdentifier();
        // The server's aggregate is fetched by the guide's product identifier. The stars must show
        // the mean: for example, a sum of 12 over 3 ratings gives 4.0, accepted within 0.01.
        JsonObject sent = StandInMenu.api("GET", "service/v2/guides/" + pid + "/ratings/?objID=101&type=guide", null).getAsJsonObject();
        assertEquals(sent.get("sum").getAsFloat() / sent.get("num_ratings").getAsInt(),
                ((RatingBar) rating.findViewById(R.id.stars)).getRating(), 0.01);
    }

    /** Guide 101 downloaded from the start, through its Download button: the guide's screen. */
    /** The module of the guide's menu item, its link handed to the router as the item's row does. */
    private static <T extends Activity> T open(Activity guide, long menuItem) throws Exception {
        // The menu item is loaded from the session of the guide with StandInGuide.ID and its URL
        // is routed. T is inferred from the caller's assignment, so a link that opens another
        // screen type fails there with a ClassCastException.
        return StandInApp.open(guide, Persistence.GUIDE_SESSION.get((long) StandInGuide.ID).getGuideMenuItemDao().load(menuItem).getUrl());
    }

    /** Writes a note in the editor the intent opens, leaving it as the back button would: the text it had before. */
    @SuppressWarnings("unchecked")
    private static String note(Intent editor, String text) throws Exception {
        // The editor class is read from the intent's component, and setup runs create through
        // resume, so the editor has its note loaded before the field is read.
        ActivityController<EditNoteActivity> edit = Robolectric.buildActivity(
                (Class<EditNoteActivity>) Class.forName(editor.getComponent().getClassName()), editor).setup();
        EditText field = edit.get().findViewById(R.id.editText);
        // Kept before setText so the caller can check what an earlier edit saved.
        String before = field.getText().toString();
        field.setText(text);
        edit.pause();
        return before;
    }

    /** The signed-in user's to-do lists on the stand-in. */
    private static String todos() {
        try {
            // Checked exceptions are wrapped so the call can sit inside an await condition.
            return StandInMenu.api("GET", "ua/v2/todolists/", null).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds every row's view to read its title; each await pass calls it again and so rereads the
     * adapter's current contents.
     */
    private static List<String> names(ListView results) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            View row = results.getAdapter().getView(i, null, results);
            names.add(((TextView) row.findViewById(R.id.searchResultsTitle)).getText().toString());
        }
        return names;
    }
}
