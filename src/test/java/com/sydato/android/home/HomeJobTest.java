/*
 * Robolectric tests that start the app with Start.launch, take the last launched screen as the
 * space's home, and drive its feed, search, passphrase, nearby, scanner and footer flows by
 * clicking views found in the laid-out tree. StandInApp.next follows each activity a screen
 * starts, and StandInGuide.download fetches a guide and returns its opened container. The seeds
 * home_page_size and guide_edits are set by some tests and cleared by seedBack after every test,
 * so they can't leak into the next one. The helpers at the end share one approach: views walks the
 * tree, laidOut forces a large fixed layout so list rows get bound before their texts are read,
 * and tap clicks the nearest clickable view around a visible text.
 */
package com.sydato.android.home;

import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.sydato.android.R;
import com.sydato.android.StandInApp;
import com.sydato.android.StandInGuide;
import com.sydato.android.Start;
import com.sydato.android.app.activity.AboutActivity;
import com.sydato.android.app.activity.GuidebookOptionsActivity;
import com.sydato.android.app.activity.discovery.AboutFooterView;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.attendance.activity.GuideInviteActivity;
import com.sydato.android.home.feed.view.CategoriesCard;
import com.sydato.android.home.feed.view.CategoryItemView;
import com.sydato.android.home.feed.view.FeaturedGuideView;
import com.sydato.android.home.feed.view.GuideRowView;
import com.sydato.android.home.feed.view.NearbyGuidesCard;
import com.sydato.android.home.guide_download.DownloadExtras;
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity;
import com.sydato.android.home.searchcontainer.CurrentSpaceGuideSearchView;
import com.sydato.android.home.searchcontainer.GlobalGuideSearchView;
import com.sydato.android.home.view.ExploreRecyclerView;
import com.sydato.android.home.view.HomeScannerView;
import com.sydato.android.home.view.MyGuidesRecyclerView;
import com.sydato.android.registration.LoginForPreviewActivity;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.router.UriLauncher;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The space's home as the app starts on it (Start.launch): its pages, cards and the guides' download and removal. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    /**
     * Robolectric's application, used for string resources, the bundle directory and granting
     * permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Start.launch returns the screens in launch order, so the last one is the home; an empty list
     * would make the index -1 and throw.
     */
    private static Activity home() throws Exception {
        List<Activity> screens = Start.launch();
        return screens.get(screens.size() - 1);
    }

    @Test
    public void aGuidesLinkDownloadsAndOpensItAndMyGuidesResumesItAsLastOpened() throws Exception {
        Activity home = home();
        // The guide's container is returned already open, so its texts can be read straight away.
        ContainerActivity guide = StandInGuide.download(home, 103); // its header reads the bundle's sharing option
        assertTrue(Start.texts(guide).contains("Stream Processing Meetup"));
        // The first My Guides list in the home's tree; its rows exist only after laidOut measures
        // it.
        View mine = views(home.getWindow().getDecorView(), MyGuidesRecyclerView.class).get(0);
        assertTrue(laidOut(mine).contains("Stream Processing Meetup"));
        views(mine, FeaturedGuideView.class).get(0).onClick(); // the last opened guide's card
        // opens reduces the started intent to the activity's simple name and the guide id, so one
        // string checks both.
        assertEquals("ContainerActivity 103", opens(shadowOf(home).getNextStartedActivity()));
    }

    @Test
    public void aLongPressedGuideIsRemovedWithItsFilesAndRowsAndLeavesMyGuidesAtOnce() throws Exception {
        Activity home = home();
        StandInGuide.download(home, 101);
        // The product identifier is read before removal, because afterwards the lookup returns
        // null and the file and relation checks below still need it.
        String pid = GuideSet.get().getDownloadedWithId(101).getProductIdentifier();
        View mine = views(home.getWindow().getDecorView(), MyGuidesRecyclerView.class).get(0);
        // Lays the list out so its GuideRowView children are bound before one is searched for.
        laidOut(mine);
        // onLongClick returns true only when it consumed the press; the confirmation dialog it
        // opens is then accepted with its positive button.
        assertTrue(views(mine, GuideRowView.class).get(0).onLongClick());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Removal completes asynchronously, so the test polls until guide 101 is gone from the
        // downloaded set.
        await(() -> GuideSet.get().getDownloadedWithId(101) == null);
        assertFalse(GuideBundle.getGuideBundleRootDirectory(pid, app).exists());
        assertNull(new GuideToSpaceRelationWrapper(app).getRelation(pid));
        // An empty list means no row text is left after a fresh layout.
        assertEquals(List.of(), laidOut(mine));
    }

    @Test
    public void categoriesAndACategorysGuidesComePageByPage() throws Exception {
        Activity home = home();
        // The seed is set after the home has loaded, so it applies to the category list fetched
        // next. With a page size of 2, three category rows can only appear once a second page has
        // been loaded.
        StandInServer.setSeed("home_page_size", "2");
        // Clicks the view showing the localized "view all" text inside the first categories card.
        tap(views(explore(home), CategoriesCard.class).get(0), app.getString(R.string.VIEW_ALL));
        Activity list = StandInApp.next(home);
        // Polls because pages arrive asynchronously; exactly 3 rows means both pages were added.
        await(() -> laidOut(list.findViewById(R.id.categoryListRecyclerView)).size() == 3);
        // Index 2 is the third category, the one that arrived on the second page.
        views(list.getWindow().getDecorView(), CategoryItemView.class).get(2).performClick();
        Activity category = StandInApp.next(list);
        await(() -> Start.texts(category).contains("Stream Processing Meetup"));
    }

    @Test
    public void findGuidesSearchesThisSpaceAndEverywhereButNoEmptyQuery() throws Exception {
        Activity home = home();
        // Opens the search, which shows the query field and the two result views searched below.
        home.findViewById(R.id.findGuides).performClick();
        EditText query = home.findViewById(R.id.componentSearchViewEditText);
        query.setText("stream");
        View here = views(home.getWindow().getDecorView(), CurrentSpaceGuideSearchView.class).get(0);
        View everywhere = views(home.getWindow().getDecorView(), GlobalGuideSearchView.class).get(0);
        // Both searches run asynchronously, so the test waits until each view shows the match.
        await(() -> laidOut(here).contains("Stream Processing Meetup") && laidOut(everywhere).contains("Stream Processing Meetup"));
        query.setText(""); // no search: the pages are cleared
        await(() -> laidOut(here).isEmpty() && laidOut(everywhere).isEmpty());
    }

    @Test
    public void detailsGateANewerAppInviteOnlyAndLoginRequiredGuides() throws Exception {
        Activity home = home();
        // Gives guide 103 a minimum app version far above the running one, so opening its details
        // should show the update dialog.
        StandInServer.setSeed("guide_edits", "{\"103\": {\"min_app_version_android\": 999999}}");
        UriLauncher.launch("gb://guide/103", home);
        // The started screen isn't needed; only the dialog it raises is checked.
        StandInApp.next(home);
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.UPDATE)));
        // The new seed replaces the previous edit, so guide 103 now needs only a login.
        StandInServer.setSeed("guide_edits", "{\"103\": {\"login_required\": true}}");
        UriLauncher.launch("gb://guide/103", home);
        StandInApp.next(home);
        // getLatestDialog is already non-null from the update dialog, so the wait is on the new
        // dialog's text instead.
        await(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.LOGIN_REQUIRED)));
        // Guide 102 has no seeded edit; its details screen should forward to the invite screen
        // rather than raise a dialog.
        UriLauncher.launch("gb://guide/102", home);
        Activity invite = StandInApp.next(home);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it.
        await(() -> shadowOf(invite).peekNextStartedActivity() != null);
        assertEquals(GuideInviteActivity.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPassphraseOpensItsGuideAndAWrongOneIsRefused() throws Exception {
        Activity home = home();
        // Index 0 holds the screen expected for the correct passphrase, index 1 the error text
        // expected for the wrong one.
        String[] shown = {GuideInviteActivity.class.getName(), app.getString(R.string.INVALID_PASSPHRASE)}; // 102 is invite-only
        // Two rounds: the right passphrase first, then a wrong one.
        for (String passphrase : new String[] {"streams", "nope"}) {
            tap(home.getWindow().getDecorView(), app.getString(R.string.ENTER_PASSPHRASE)); // the passphrase card's button
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            views(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(passphrase);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs the main looper's posted work so the screen started by the dialog exists before
            // StandInApp.next looks for it.
            shadowOf(Looper.getMainLooper()).idle();
            Activity fetch = StandInApp.next(home);
            // Waits for either outcome: a screen started by the fetch, or a new dialog replacing
            // the passphrase dialog.
            await(() -> shadowOf(fetch).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != dialog);
            Intent next = shadowOf(fetch).getNextStartedActivity();
            // A started screen must be the invite screen; with none, the latest dialog must show
            // the invalid-passphrase text.
            assertTrue(next != null ? shown[0].equals(next.getComponent().getClassName())
                    : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(shown[1]));
            // With index 0 cleared, a second round that starts a screen fails the test, because
            // equals is then called on null and throws.
            shown[0] = null;
        }
    }

    @Test
    public void theNearbyCardAsksForTheLocationAndListsTheGuidesNearTheFix() throws Exception {
        // The fix is simulated before the home launches, so the location service already has it
        // when the permission is granted.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.41);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        Activity home = home();
        tap(home.getWindow().getDecorView(), app.getString(R.string.REQUEST_LOCATION_ACCESS));
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission(); // allowed in the platform's dialog
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // Robolectric doesn't answer a permission request by itself, so the grant result is
        // delivered to the home by hand, with a grant for each of two entries.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The nearby card is added only after the location-based load finishes, so the test polls
        // the feed for it.
        await(() -> !views(explore(home), NearbyGuidesCard.class).isEmpty());
        assertTrue(laidOut(views(explore(home), NearbyGuidesCard.class).get(0)).contains("Stream Processing Meetup"));
    }

    @Test
    public void aScannedGuideCodeOpensTheGuide() throws Exception {
        Activity home = home();
        // Opens the scanner through the app's URI routing, as a link would.
        UriLauncher.launch("gb://scanner", home);
        Activity scanner = StandInApp.next(home);
        ((HomeScannerView) scanner.findViewById(R.id.scannerView)).handleResult(new Result("gb://guide/103", null, null, BarcodeFormat.QR_CODE));
        // The decoded QR result is handed to the scanner view directly, without a camera. It
        // should start the guide-details fetch with download extras marked as a scan, and close
        // the scanner.
        Intent fetch = shadowOf(scanner).getNextStartedActivity();
        assertEquals(FetchGuideDetailsActivity.class.getName(), fetch.getComponent().getClassName());
        assertEquals("scan", ((DownloadExtras) fetch.getParcelableExtra("download_extras")).getDownloadMethod());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void theHomesFooterOpensAboutWhichOpensTheStorageOptions() throws Exception {
        Activity home = home();
        views(explore(home), AboutFooterView.class).get(0).performClick(); // the app's footer, under the cards
        AboutActivity about = StandInApp.next(home);
        // Checks the About screen's visible texts all at once.
        assertTrue(Start.texts(about).containsAll(List.of("Version 2022.2", "Terms of service", "Privacy policy", "Storage options")));
        about.findViewById(R.id.termsOfService).performClick();
        String terms = shadowOf(about).getNextStartedActivity().getStringExtra("url");
        // Performs a real HTTP request to the URL passed to the web screen and checks the page
        // body for the phrase.
        assertTrue(new OkHttpClient().newCall(new Request.Builder().url(terms).build()).execute().body().string().contains("terms of service"));
        about.findViewById(R.id.storageOptions).performClick();
        // The storage options entry opens the guidebook options screen.
        assertTrue(StandInApp.next(about) instanceof GuidebookOptionsActivity);
    }

    @Test
    public void aPreviewGuideAsksToLogInToKeepItAndOpensOnceLoggedIn() throws Exception {
        Activity home = home();
        // Guide 104 is opened by link; its fetch screen later starts the details screen.
        UriLauncher.launch("gb://guide/104", home);
        Activity fetch = StandInApp.next(home);
        // Waits for the fetch to finish and start the details screen.
        await(() -> shadowOf(fetch).peekNextStartedActivity() != null);
        Activity details = StandInApp.next(fetch);
        details.findViewById(R.id.downloadButton).performClick();
        // Downloading a preview guide without a signed-in user starts the login screen.
        await(() -> shadowOf(details).peekNextStartedActivity() != null);
        LoginForPreviewActivity login = StandInApp.next(details);
        View sheet = login.findViewById(R.id.container);
        // The sheet's position in the window turns a point inside it into window coordinates.
        int[] at = new int[2];
        sheet.getLocationInWindow(at);
        // Both events land 2 pixels in from the sheet's right and top edges, inside the sheet but
        // clear of its controls; a touch there must not dismiss the screen.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) { // a tap on the sheet, off its controls
            login.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + sheet.getWidth() - 2, at[1] + 2, 0));
        }
        assertFalse(login.isFinishing());
        ((TextView) login.findViewById(R.id.email)).setText("alan@example.com");
        ((TextView) login.findViewById(R.id.password)).setText("password2");
        login.findViewById(R.id.providerAction).performClick();
        // Signing in completes asynchronously, and the login screen finishes when it is done.
        await(login::isFinishing);
        assertEquals("alan@example.com", GlobalsUtil.CURRENT_USER.getEmail());
        // After login, the login screen opens guide 104 itself and the guide stays downloaded.
        assertEquals("ContainerActivity 104", opens(shadowOf(login).getNextStartedActivity()));
        assertTrue(GuideSet.get().getDownloadedWithId(104) != null);
    }

    @After
    public void seedBack() {
        // Setting a seed to null clears it, so later tests see the defaults.
        StandInServer.setSeed("home_page_size", null);
        StandInServer.setSeed("guide_edits", null);
    }

    /** The home's cards, laid out in full. */
    private static View explore(Activity home) {
        // The first ExploreRecyclerView holds the feed cards; laying it out binds all of them
        // before they are searched.
        View explore = views(home.getWindow().getDecorView(), ExploreRecyclerView.class).get(0);
        laidOut(explore);
        return explore;
    }

    /** Taps the view showing the text (or its clickable parent), the tree laid out. */
    private static void tap(View root, String text) {
        // Lays the tree out first so list rows exist to be searched.
        laidOut(root);
        for (TextView t : views(root, TextView.class)) {
            // isShown skips hidden views; contentEquals compares the text without converting the
            // CharSequence first.
            if (t.isShown() && text.contentEquals(t.getText())) {
                View v = t;
                // Climbs from the text to the first ancestor with a click listener. If none has
                // one, the climb reaches a parent that isn't a View and the cast or a null fails.
                while (!v.hasOnClickListeners()) {
                    v = (View) v.getParent();
                }
                v.performClick();
                return;
            }
        }
        // No visible view shows the text, so the test fails with it.
        throw new AssertionError("no " + text);
    }

    /** The activity an intent opens and the guide it opens in it. */
    private static String opens(Intent intent) {
        // The greedy pattern drops everything up to the last dot of the class name, so an intent
        // for ContainerActivity with guide 103 becomes "ContainerActivity 103".
        return intent.getComponent().getClassName().replaceAll(".*\\.", "") + " " + new GuideParams(intent.getExtras()).getGuideId();
    }

    /** The texts of a view laid out in full. */
    private static List<String> laidOut(View list) {
        // Exact 1080 by 20000 measure specs make lists bind far more rows than a phone screen
        // would; unlike texts, visibility isn't checked, and empty texts are dropped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        for (TextView t : views(list, TextView.class)) {
            if (t.getText().length() > 0) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /**
     * Reads only views currently shown, without laying the tree out again, so it suits dialogs and
     * screens that are already displayed.
     */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView t : views(root, TextView.class)) {
            if (t.isShown() && t.getText().length() > 0) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /**
     * Depth-first walk in pre-order, root included, so results come in tree order and index 0 is
     * the outermost or first match.
     */
    private static <T> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }
}
