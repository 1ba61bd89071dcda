package com.sydato.android.home;

import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.sydato.android.R;
import com.sydato.android.StandInGuide;
import com.sydato.android.app.activity.ScannerActivity;
import com.sydato.android.attendance.activity.GuideInviteActivity;
import com.sydato.android.home.event.EnterPassphraseEvent;
import com.sydato.android.home.feed.view.CategoryItemView;
import com.sydato.android.home.feed.view.FeaturedGuideView;
import com.sydato.android.home.feed.view.GuideRowView;
import com.sydato.android.home.feed.view.NearbyGuidesCard;
import com.sydato.android.home.guide_download.DownloadExtras;
import com.sydato.android.home.guide_download.DownloadGuideActivity;
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity;
import com.sydato.android.home.list.CategoryListActivity;
import com.sydato.android.home.searchcontainer.CurrentSpaceGuideSearchView;
import com.sydato.android.home.searchcontainer.GlobalGuideSearchView;
import com.sydato.android.home.view.HomeScannerView;
import com.sydato.android.util.AppStateUtil;
import com.sydato.android.util.GBGsonBuilder;
import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.core.DefaultResourceFetcher;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.Space;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.spaces.AndroidSpaceFilePersister;
import com.sydato.persistence.spaces.DaoSpaceDbPersister;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;
import com.sydato.persistence.spaces.SharedPrefsCurrentSpacePersister;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.update.SpacesApi;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.ThemeManager;
import com.sydato.util.router.UriLauncher;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseGuidebookApplication.class)
public class HomeJobTest {

    private static final String SPACE = "kafkaspace";
    private final Application app = RuntimeEnvironment.getApplication();

    /** The app's start (AppStateUtil.onAppCreate) on the stand-in, its space there, guide 101 downloaded into it. */
    private void start(boolean nearby) throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance"); // a fresh process: no subscribers of earlier tests'
        bus.setAccessible(true);                                        // activities (the sandbox keeps statics)
        bus.set(null, null);
        StandInGuide.install();
        ChameleonStyleGraph.init(new DefaultResourceFetcher(app)); // as GuidebookApplication.onCreate does
        SpacesManager.init(new AndroidSpaceFilePersister(app), new DaoSpaceDbPersister(app), new SharedPrefsCurrentSpacePersister(app),
                AppTheme::new, () -> false); // the start's REST headers read the current space before it inits spaces
        RetrofitProvider.setDefaultGson(GBGsonBuilder.build()); // spaces keep their themes with it
        Space space = new Space();
        space.setUid(SPACE);
        SpacesManager.get().add(space); // the bundled space
        AppStateUtil.onAppCreate(app);
        space = RetrofitProvider.newBuilderApi(SpacesApi.class).getSpace(SPACE).execute().body(); // the start's space update
        space.setNearbyGuidesEnabled(nearby);
        SpacesManager.get().update(space);
        ThemeManager.setCurrentTheme((AppTheme) space.getTheme()); // as LaunchActivity.onSpaceUpdated does
        GuideToSpaceRelationWrapper relations = new GuideToSpaceRelationWrapper(app); // as the download leaves it
        GuideToSpaceRelation relation = relations.getOrCreateRelation(GuideSet.get().getDownloadedWithId(StandInGuide.ID).getProductIdentifier());
        relation.addSpace(SPACE);
        relations.update(relation);
    }

    @Test
    public void myGuidesListsTheDownloadedGuidesAndResumesTheLastOpened() throws Exception {
        start(false);
        GuideUtil.refreshGuideLastOpenDate(app, GuideSet.get().getDownloadedWithId(StandInGuide.ID)); // as opening it does
        Activity home = open(HomeActivity.makeIntent(app, SPACE, "my_guides"));
        await(() -> views(home.getWindow().getDecorView(), GuideRowView.class).size() == 1);
        views(home.getWindow().getDecorView(), FeaturedGuideView.class).get(0).onClick(); // the last opened guide's card
        assertEquals("ContainerActivity 101", opens(shadowOf(home).getNextStartedActivity())); // kafka://space/kafkaspace/guide/101
    }

    @Test
    public void categoriesAndACategorysGuidesComePageByPage() throws Exception {
        start(false);
        StandInServer.setSeed("home_page_size", "2");
        Activity card = Robolectric.buildActivity(Activity.class).setup().get(); // where the categories card's "see all" is tapped
        CategoryListActivity.start(card, StandInServer.root() + "api/space-home/" + SPACE + "/categories/");
        Activity list = open(shadowOf(card).getNextStartedActivity());
        await(() -> laidOut(list.findViewById(R.id.categoryListRecyclerView)).size() == 3);
        views(list.getWindow().getDecorView(), CategoryItemView.class).get(2).performClick();
        Activity category = open(shadowOf(list).getNextStartedActivity());
        await(() -> texts(category.getWindow().getDecorView()).contains("Stream Processing Meetup"));
        StandInServer.setSeed("home_page_size", null);
    }

    @Test
    public void findGuidesSearchesThisSpaceAndEverywhereButNoEmptyQuery() throws Exception {
        start(false);
        Activity home = open(HomeActivity.makeIntent(app, SPACE, "search"));
        EditText query = home.findViewById(R.id.componentSearchViewEditText);
        query.setText("stream");
        View here = views(home.getWindow().getDecorView(), CurrentSpaceGuideSearchView.class).get(0);
        View everywhere = views(home.getWindow().getDecorView(), GlobalGuideSearchView.class).get(0);
        await(() -> laidOut(here).contains("Stream Processing Meetup") && laidOut(everywhere).contains("Stream Processing Meetup"));
        query.setText(""); // no search: the pages are cleared
        await(() -> laidOut(here).isEmpty() && laidOut(everywhere).isEmpty());
    }

    @Test
    public void aGuidesLinkOpensItsDetailsAndDownloadsItIntoMyGuides() throws Exception {
        start(false);
        Activity fetch = open(UriLauncher.getIntent("gb://guide/103", app));
        await(() -> shadowOf(fetch).peekNextStartedActivity() != null);
        Activity details = open(shadowOf(fetch).getNextStartedActivity());
        assertTrue(texts(details.getWindow().getDecorView()).contains("Stream Processing Meetup"));
        details.findViewById(R.id.downloadButton).performClick();
        await(() -> shadowOf(details).peekNextStartedActivity() != null);
        assertEquals("ContainerActivity 103", opens(shadowOf(details).getNextStartedActivity())); // the link, now the guide is here
        assertEquals("Stream Processing Meetup", GuideSet.forSpace(SPACE).getDownloadedWithId(103).getName());
    }

    @Test
    public void detailsGateANewerAppInviteOnlyAndLoginRequiredGuides() throws Exception {
        start(false);
        StandInServer.setSeed("guide_edits", "{\"103\": {\"min_app_version_android\": 999999}}");
        open(UriLauncher.getIntent("gb://guide/103", app));
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.UPDATE)));
        StandInServer.setSeed("guide_edits", "{\"103\": {\"login_required\": true}}");
        open(UriLauncher.getIntent("gb://guide/103", app));
        await(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.LOGIN_REQUIRED)));
        StandInServer.setSeed("guide_edits", null);
        Activity invite = open(UriLauncher.getIntent("gb://guide/102", app));
        await(() -> shadowOf(invite).peekNextStartedActivity() != null);
        assertEquals(GuideInviteActivity.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPassphraseOpensItsGuideAndAWrongOneIsRefused() throws Exception {
        start(false);
        Activity home = open(HomeActivity.makeIntent(app, SPACE));
        String[] shown = {GuideInviteActivity.class.getName(), app.getString(R.string.INVALID_PASSPHRASE)}; // 102 is invite-only
        for (String passphrase : new String[] {"streams", "nope"}) {
            new EnterPassphraseEvent(true).post(); // the passphrase card's button
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            views(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(passphrase);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Activity fetch = open(shadowOf(home).getNextStartedActivity());
            await(() -> shadowOf(fetch).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != dialog);
            Intent next = shadowOf(fetch).getNextStartedActivity();
            assertTrue(next != null ? shown[0].equals(next.getComponent().getClassName())
                    : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(shown[1]));
            shown[0] = null;
        }
    }

    @Test
    public void aLongPressedGuideIsRemovedWithItsFilesAndRows() throws Exception {
        start(false);
        String pid = GuideSet.get().getDownloadedWithId(StandInGuide.ID).getProductIdentifier();
        Activity home = open(HomeActivity.makeIntent(app, SPACE, "my_guides"));
        await(() -> !views(home.getWindow().getDecorView(), GuideRowView.class).isEmpty());
        assertTrue(views(home.getWindow().getDecorView(), GuideRowView.class).get(0).onLongClick());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> GuideSet.get().getDownloadedWithId(StandInGuide.ID) == null);
        assertFalse(GuideBundle.getGuideBundleRootDirectory(pid, app).exists());
        assertNull(new GuideToSpaceRelationWrapper(app).getRelation(pid));
    }

    @Test
    public void nearbyGuidesAskTheFeedWithTheLocationFix() throws Exception {
        start(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.41);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        Activity home = open(HomeActivity.makeIntent(app, SPACE));
        await(() -> !views(home.getWindow().getDecorView(), NearbyGuidesCard.class).isEmpty());
        assertTrue(laidOut(views(home.getWindow().getDecorView(), NearbyGuidesCard.class).get(0)).contains("Stream Processing Meetup"));
    }

    @Test
    public void aScannedGuideCodeOpensTheGuide() throws Exception {
        start(false);
        Activity scanner = open(UriLauncher.getIntent("gb://scanner", app));
        ((HomeScannerView) scanner.findViewById(R.id.scannerView)).handleResult(new Result("gb://guide/103", null, null, BarcodeFormat.QR_CODE));
        Intent fetch = shadowOf(scanner).getNextStartedActivity();
        assertEquals(FetchGuideDetailsActivity.class.getName(), fetch.getComponent().getClassName());
        assertEquals("scan", ((DownloadExtras) fetch.getParcelableExtra("download_extras")).getDownloadMethod());
        assertTrue(scanner.isFinishing());
    }

    private static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** The activity an intent opens and the guide it opens in it. */
    private static String opens(Intent intent) {
        return intent.getComponent().getClassName().replaceAll(".*\\.", "") + " " + new GuideParams(intent.getExtras()).getGuideId();
    }

    /** The texts of a list laid out in full. */
    private static List<String> laidOut(View list) {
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

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView t : views(root, TextView.class)) {
            if (t.isShown() && t.getText().length() > 0) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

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
