package com.sydato.android.app;

import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.sydato.android.StandInGuide;
import com.sydato.android.StandInMenu;
import com.sydato.android.StandInUser;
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
import com.sydato.android.controller.FcmPush;
import com.sydato.android.controller.TwitterClient;
import com.sydato.android.controller.pdf.OpenPdfActivity;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.android.util.GBGsonBuilder;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.Push;
import com.sydato.persistence.TodoItemWrapper;
import com.sydato.persistence.sync.Edges;
import com.sydato.persistence.sync.TodoListResourceAsyncEdge;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseGuidebookApplication.class)
public class GuideModulesJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void rssListsTheFeedsItemsAndTwitterShowsTheGuidesSearchAndSignsIn() throws Exception {
        StandInGuide.install();
        RssActivity rss = Robolectric.buildActivity(RssActivity.class, StandInMenu.intent(app, RssActivity.class, 220)).setup().get();
        ListView items = rss.findViewById(R.id.list);
        await(() -> items.getAdapter().getCount() == 2);
        items.performItemClick(null, 1, 1);
        Intent link = shadowOf(rss).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://kafka.example/news/workshops", link.getStringExtra("url"));

        String twitter = StandInServer.root() + "twitter/";
        System.setProperty("twitter4j.restBaseURL", twitter + "1.1/");
        System.setProperty("twitter4j.oauth2.tokenURL", twitter + "oauth2/token");
        System.setProperty("twitter4j.oauth.requestTokenURL", twitter + "oauth/request_token");
        System.setProperty("twitter4j.oauth.authenticationURL", twitter + "oauth/authenticate");
        System.setProperty("twitter4j.oauth.accessTokenURL", twitter + "oauth/access_token");
        System.setProperty("twitter4j.oauth.consumerKey", "standin-key");
        System.setProperty("twitter4j.oauth.consumerSecret", "standin-secret");
        TwitterActivity tweets = Robolectric.buildActivity(TwitterActivity.class, StandInMenu.intent(app, TwitterActivity.class, 221)).setup().get();
        ListView list = tweets.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() == 2); // the two tweets with #kafkasummit
        assertEquals("Doors are open at #kafkasummit, see you in Hall A!",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tweet_text)).getText().toString());

        TwitterLoginActivity login = Robolectric.buildActivity(TwitterLoginActivity.class).setup().get();
        await(() -> login.getSupportFragmentManager().findFragmentByTag("TWITTER") != null);
        WebView page = login.getSupportFragmentManager().findFragmentByTag("TWITTER").getView().findViewById(com.sydato.ui.R.id.content);
        HttpURLConnection allow = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        allow.setInstanceFollowRedirects(false); // the page redirects to the app's callback, which the web view catches
        shadowOf(page).getWebViewClient().onPageStarted(page, allow.getHeaderField("Location"), null);
        await(login::isFinishing);
        assertTrue(TwitterClient.isSignedIn(app));
        assertTrue(shadowOf(tweets).getOptionsMenu().findItem(R.id.post_tweet).isVisible());
    }

    @Test
    public void theWebModuleLoadsItsPageAndThePdfModuleOpensTheBundlesFileThroughPdfProvider() throws Exception {
        String pid = StandInGuide.install().getProductIdentifier();
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                StandInMenu.intent(app, WebActivity.class, 215).putExtra("prodIdent", pid)).setup().get();
        WebView page = web.findViewById(R.id.webviewDisplay);
        assertEquals("https://kafka.example/info", shadowOf(page).getLastLoadedUrl());

        OpenPdfActivity pdf = Robolectric.buildActivity(OpenPdfActivity.class,
                StandInMenu.intent(app, OpenPdfActivity.class, 225).putExtra("productIdentifier", pid)).setup().get();
        await(pdf::isFinishing);
        Intent viewer = shadowOf(pdf).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        try (InputStream file = app.getContentResolver().openInputStream(viewer.getData())) {
            assertEquals("%PDF", new String(file.readNBytes(4), StandardCharsets.US_ASCII));
        }
    }

    @Test
    public void theVideoModulePlaysItsLinkAndTheExternalAppModuleOpensTheAppOrItsStorePage() throws Exception {
        StandInGuide.install();
        WebActivity video = Robolectric.buildActivity(WebActivity.class, StandInMenu.intent(app, WebActivity.class, 223)).setup().get();
        assertEquals("https://youtube.com/kafka", shadowOf((WebView) video.findViewById(R.id.webviewDisplay)).getLastLoadedUrl());

        Intent module = StandInMenu.intent(app, ExternalAppActivity.class, 228);
        ExternalAppActivity store = Robolectric.buildActivity(ExternalAppActivity.class, module).setup().get();
        assertEquals("market://details?id=com.example.kafka.companion", shadowOf(store).getNextStartedActivity().getDataString());
        assertTrue(store.isFinishing());

        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.kafka.companion", "Main"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.kafka.companion", "Main"),
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        ExternalAppActivity installed = Robolectric.buildActivity(ExternalAppActivity.class, module).setup().get();
        assertEquals("Main", shadowOf(installed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theInboxListsTheGuidesMessagesFromTheServerAndAMessageOpens() throws Exception {
        StandInGuide.install();
        StandInUser.signIn("grace@example.com", "password3");
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class, StandInMenu.intent(app, InboxActivity.class, 210)).setup().get();
        assertEquals("Messages", inbox.getSupportActionBar().getTitle());
        GridView messages = inbox.findViewById(R.id.message_grid);
        await(() -> messages.getAdapter().getCount() >= 2); // the seed's two, and any an admin sent meanwhile
        View row = null;
        for (int i = 0; row == null; i++) {
            View candidate = messages.getAdapter().getView(i, null, messages);
            if ("Room change".equals(((TextView) candidate.findViewById(R.id.title)).getText().toString())) {
                messages.performItemClick(row = candidate, i, i);
            }
        }
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, shadowOf(inbox).getNextStartedActivity()).setup().get();
        assertEquals("The Kubernetes talk moves to Hall A.", ((TextView) message.findViewById(R.id.messageText)).getText().toString());
    }

    @Test
    public void searchInsideTheGuideFindsSessionsAndPoisByName() throws Exception {
        GlobalsUtil.setGuide(StandInGuide.install()); // the guide open
        Activity guide = Robolectric.buildActivity(Activity.class).setup().get(); // where the header's search button is tapped
        SearchableActivity.start(guide, StandInGuide.ID);
        SearchableActivity search = Robolectric.buildActivity(SearchableActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        ListView results = search.findViewById(R.id.searchResults);
        ((EditText) search.findViewById(R.id.searchField)).setText("stream");
        await(() -> results.getAdapter() != null && names(results).containsAll(List.of("Hands-on: Kafka Streams", "Stream Corp")));
        ((EditText) search.findViewById(R.id.searchField)).setText("nothing like it");
        await(() -> search.findViewById(R.id.noSearchResults).getVisibility() == View.VISIBLE);
    }

    @Test
    public void notesAreAddedEditedAndListedOnASessionAndOnAPoi() throws Exception {
        StandInGuide.install();
        EventDetailsActivity session = Robolectric.buildActivity(EventDetailsActivity.class, EventDetailsActivity.getIntent(app, StandInGuide.ID, 1009)).setup().get();
        shadowOf(session).clickMenuItem(R.id.add_new_note);
        note(shadowOf(session).getNextStartedActivity(), "Ask about lag alerts");
        PoiActivity poi = Robolectric.buildActivity(PoiActivity.class, StandInGuide.intent(app, PoiActivity.class, "42")).setup().get();
        shadowOf(poi).clickMenuItem(R.id.add_new_note);
        note(shadowOf(poi).getNextStartedActivity(), "Booth 12");

        NotesActivity notes = Robolectric.buildActivity(NotesActivity.class, StandInMenu.intent(app, NotesActivity.class, 212)).setup().get();
        ListView list = notes.findViewById(R.id.listView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.noteTitle)).getText().toString());
        }
        assertTrue(titles.containsAll(List.of("Workshop: Schema Evolution", "Log Labs")));
        list.performItemClick(null, titles.indexOf("Log Labs"), 0);
        assertEquals("Booth 12", note(shadowOf(notes).getNextStartedActivity(), "Booth 12, left of the stage"));
    }

    @Test
    public void toDoItemsAreAddedCheckedOffAndClearedInSyncWithTheServer() throws Exception {
        StandInGuide.install();
        StandInUser.signIn("grace@example.com", "password3");
        RetrofitProvider.setDefaultGson(GBGsonBuilder.build()); // the start's REST and push wiring, for the sync
        Push.setPushImplementation(new FcmPush(app));
        TodoActivity todo = Robolectric.buildActivity(TodoActivity.class, StandInMenu.intent(app, TodoActivity.class, 213)).setup().get();
        shadowOf(todo).clickMenuItem(R.id.add_todo);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) add.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("Visit Log Labs");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = todo.findViewById(R.id.listView);
        int count = list.getAdapter().getCount();
        View row = list.getAdapter().getView(count - 1, null, list); // after those from other devices
        assertEquals("Visit Log Labs", ((TextView) row.findViewById(R.id.todoTitle)).getText().toString());
        await(() -> todos().contains("Visit Log Labs"));

        row.findViewById(R.id.radioButtonOverlay).performClick(); // checked off
        await(() -> todos().contains("\"completed\":true"));
        shadowOf(todo).clickMenuItem(R.id.clear_completed);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertFalse(((TodoItemWrapper) list.getAdapter().getItem(i)).isCompleted()); // the completed ones are gone
        }
        await(() -> todos().contains("\"hidden\":true"));
    }

    @Test
    public void theGuideIsRatedAndTheRatingIsSentAndShown() throws Exception {
        String pid = StandInGuide.install().getProductIdentifier();
        PoiActivity about = Robolectric.buildActivity(PoiActivity.class, StandInMenu.module(app, PoiActivity.class, "gb://guide/101/info")).setup().get();
        View rating = about.findViewById(R.id.overallRating);
        TextView text = rating.findViewById(R.id.text);
        assertEquals(app.getString(R.string.RATE_THIS), text.getText().toString());
        rating.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = about.getSupportFragmentManager().findFragmentByTag("RATE").getView();
        ((RatingBar) dialog.findViewById(R.id.userRating)).setRating(4);
        dialog.findViewById(R.id.positive_button).performClick();
        await(() -> text.getText().toString().equals(app.getString(R.string.CHANGE_RATING, 4)));
        JsonObject sent = StandInMenu.api("GET", "service/v2/guides/" + pid + "/ratings/?objID=101&type=guide", null).getAsJsonObject();
        assertEquals(sent.get("sum").getAsFloat() / sent.get("num_ratings").getAsInt(),
                ((RatingBar) rating.findViewById(R.id.stars)).getRating(), 0.01);
    }

    @After
    public void syncAsANewProcessWould() throws Exception { // its edges are made once per process, with the first session state
        for (Field once : new Field[] {Edges.class.getDeclaredField("edges"), TodoListResourceAsyncEdge.class.getDeclaredField("ourInstance")}) {
            once.setAccessible(true);
            once.set(null, null);
        }
    }

    /** Writes a note in the editor the intent opens, leaving it as the back button would: the text it had before. */
    @SuppressWarnings("unchecked")
    private static String note(Intent editor, String text) throws Exception {
        ActivityController<EditNoteActivity> edit = Robolectric.buildActivity(
                (Class<EditNoteActivity>) Class.forName(editor.getComponent().getClassName()), editor).setup();
        EditText field = edit.get().findViewById(R.id.editText);
        String before = field.getText().toString();
        field.setText(text);
        edit.pause();
        return before;
    }

    /** The signed-in user's to-do lists on the stand-in. */
    private static String todos() {
        try {
            return StandInMenu.api("GET", "ua/v2/todolists/", null).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> names(ListView results) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            View row = results.getAdapter().getView(i, null, results);
            names.add(((TextView) row.findViewById(R.id.searchResultsTitle)).getText().toString());
        }
        return names;
    }
}
