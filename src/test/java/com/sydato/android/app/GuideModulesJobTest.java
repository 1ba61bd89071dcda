package com.sydato.android.app;

import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.StandInGuide;
import com.sydato.android.StandInMenu;
import com.sydato.android.StandInUser;
import com.sydato.android.app.activity.ExternalAppActivity;
import com.sydato.android.app.activity.InboxActivity;
import com.sydato.android.app.activity.MessageActivity;
import com.sydato.android.app.activity.RssActivity;
import com.sydato.android.app.activity.SearchableActivity;
import com.sydato.android.app.activity.TwitterActivity;
import com.sydato.android.app.activity.TwitterLoginActivity;
import com.sydato.android.app.activity.WebActivity;
import com.sydato.android.app.activity.WebViewActivity;
import com.sydato.android.controller.TwitterClient;
import com.sydato.android.controller.pdf.OpenPdfActivity;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.util.GlobalsUtil;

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
import org.robolectric.annotation.Config;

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

    private static List<String> names(ListView results) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            View row = results.getAdapter().getView(i, null, results);
            names.add(((TextView) row.findViewById(R.id.searchResultsTitle)).getText().toString());
        }
        return names;
    }
}
