/*
 * Robolectric tests that drive the app through its router and screens, not by calling its managers
 * directly. The first test opens a gated space by URI and goes from the download screen to the SSO
 * splash, the terms screen and the login activity. It posts the login form over HTTP and feeds the
 * resulting redirect back in. The second test adds a space from the drawer's search, switches
 * spaces and removes one in its settings. Both start from the last activity that `start` collects,
 * and the `row` helpers find clickable rows by their exact visible text.
 */
package com.sydato.android.spaces;

import static com.sydato.android.StandInApp.next;
import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;
import com.sydato.android.Start;
import com.sydato.android.app.activity.SSOLoginActivity;
import com.sydato.android.home.HomeActivity;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.router.UriLauncher;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SpacesJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity home;

    @Before
    public void start() throws Exception {
        List<Activity> screens = Start.launch();
        // `Start.launch` returns the activities it opened; the last one is the screen the tests
        // act on as home.
        home = screens.get(screens.size() - 1);
    }

    @Test
    public void aGatedSpaceAsksForItsSsoLoginFirstWhichEndsSignedInThere() throws Exception {
        // `launch` returns true only if the router handled the URI; each later step depends on
        // that.
        assertTrue(UriLauncher.launch("kafka://space/kafkamembers", home));
        Activity download = next(next(home)); // not on the device: fetched first
        // `peekNextStartedActivity` leaves the intent queued, and `asked` keeps it as the request
        // to answer with `receiveResult` at the end.
        await(() -> shadowOf(download).peekNextStartedActivity() != null);
        Intent asked = shadowOf(download).peekNextStartedActivity();
        Activity splash = next(download);
        TextView message = splash.findViewById(R.id.mainMessage);
        await(() -> message.length() > 0);
        // The splash message is the resource string formatted with the space's display name, so an
        // unnamed or wrong space fails here.
        assertEquals(app.getString(R.string.SSO_LOGIN_SPLASH_MESSAGE, "Kafka Members"), message.getText().toString());
        assertFalse(SpacesManager.get().spaceExists("kafkamembers")); // not entered before its login

        splash.findViewById(R.id.ssoLoginButton).performClick();
        // `termsAsked` is the request the login's result is later delivered against, so it must be
        // read before the terms screen is consumed.
        Intent termsAsked = shadowOf(splash).peekNextStartedActivity();
        Activity terms = next(splash);
        ((CheckBox) terms.findViewById(R.id.termsCheck)).setChecked(true);
        terms.findViewById(R.id.agree).performClick();
        // `getNextStartedActivity` consumes the intent the terms screen started after agreeing,
        // and `setup` runs the login activity up to resumed.
        ActivityController<SSOLoginActivity> sso = Robolectric.buildActivity(SSOLoginActivity.class, shadowOf(terms).getNextStartedActivity()).setup();
        Uri page = shadowOf(sso.get()).getNextStartedActivity().getData(); // the space's login page, in the browser
        // Redirects are not followed, so the `Location` header carrying the app's redirect can be
        // read. `redirect_uri` and `state` are copied from the page's own query so the server
        // accepts the form.
        String redirect = new OkHttpClient.Builder().followRedirects(false).build().newCall(new Request.Builder().url(page.toString())
                .post(new FormBody.Builder().add("redirect_uri", page.getQueryParameter("redirect_uri")).add("state", page.getQueryParameter("state"))
                        .add("email", "linus@example.com").add("password", "password4").build()).build()).execute().header("Location");
        // The same redirect with a different `state` must leave the login activity running; only
        // the matching `state` below may finish it.
        sso.newIntent(shadowOf(open(redirect.replaceFirst("state=[^&]*", "state=other"))).getNextStartedActivity()); // a redirect of another login
        assertFalse(sso.get().isFinishing());
        sso.newIntent(shadowOf(open(redirect)).getNextStartedActivity()); // the app's redirect, opened by the browser
        // The login's result code and intent are handed to the splash as the answer to
        // `termsAsked`, as the framework would do when the activity finishes.
        shadowOf(splash).receiveResult(termsAsked, shadowOf(sso.get()).getResultCode(), shadowOf(sso.get()).getResultIntent());
        await(splash::isFinishing);
        assertEquals("linus@example.com", GlobalsUtil.CURRENT_USER.getEmail());
        assertEquals("kafkamembers", SpacesManager.get().getCurrentSpace().getUid());
        // The splash's result code goes back to the download screen with no data, against the
        // `asked` request saved earlier.
        shadowOf(download).receiveResult(asked, shadowOf(splash).getResultCode(), null);
        Intent home = shadowOf(download).getNextStartedActivity();
        // The class name and the `spaceUid` extra are joined into one string so that a failure
        // shows both values.
        assertEquals(HomeActivity.class.getName() + " kafkamembers", home.getComponent().getClassName() + " " + home.getStringExtra("spaceUid"));
    }

    @Test
    public void aSpaceSearchedFromTheDrawerIsAddedSwitchedBetweenAndRemovedInItsSettings() throws Exception {
        row(home, app.getString(R.string.ADD_A_SPACE)).performClick();
        Activity search = next(home);
        ((EditText) search.findViewById(R.id.componentSearchViewEditText)).setText("meetups");
        await(() -> row(search, "Kafka Meetups") != null);
        row(search, "Kafka Meetups").performClick();
        // Picking a space that isn't stored yet passes through one more screen before the
        // download, hence the two `next` steps.
        Activity download = next(next(search)); // switching to a space not on the device fetches it
        await(() -> shadowOf(download).peekNextStartedActivity() != null);
        assertEquals("kafkameetups", SpacesManager.get().getCurrentSpace().getUid());
        assertEquals("kafkameetups", shadowOf(download).getNextStartedActivity().getStringExtra("spaceUid")); // its home

        await(() -> row(home, "Kafka Meetups") != null); // the drawer lists it
        // The app's own space appears under the `application_name` string, and choosing it makes
        // `kafkaspace` current.
        row(home, app.getString(R.string.application_name)).performClick(); // the app's own space, as its resources name it
        assertEquals("kafkaspace", SpacesManager.get().getCurrentSpace().getUid());
        row(home, "Kafka Meetups").performLongClick();
        Activity settings = next(home);
        settings.findViewById(R.id.removeSpaceButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Without idling the main looper, the removal and the finish would not have run yet when
        // the asserts read them.
        shadowOf(Looper.getMainLooper()).idle(); // the button answers on the next looper turn
        assertFalse(SpacesManager.get().spaceExists("kafkameetups"));
        assertTrue(settings.isFinishing());
    }

    /** The row (a clickable view) showing the name, the activity laid out. */
    private static View row(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at a fixed 1080 by 4000 so that views which
        // create their children only on layout, such as lists, have rows to search.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return row(root, name, null);
    }

    /**
     * Depth-first search. `clickable` carries the nearest ancestor that has click listeners, and a
     * view with its own listener replaces it. The first TextView whose text equals `name` exactly
     * returns that view; a match with no clickable ancestor is skipped. For example, a row layout
     * with a listener that holds a title TextView returns the row layout, not the text. The result
     * is null when nothing matches.
     */
    private static View row(View view, String name, View clickable) {
        clickable = view.hasOnClickListeners() ? view : clickable;
        if (clickable != null && view instanceof TextView && name.equals(((TextView) view).getText().toString())) {
            return clickable;
        }
        // The `instanceof` test in the loop condition makes leaf views end the loop at once
        // without a cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), name, clickable);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What the app's router opens for the URI. */
    @SuppressWarnings("unchecked")
    private Activity open(String uri) throws Exception {
        Intent intent = UriLauncher.getIntent(uri, app);
        // The activity class named by the router's intent is loaded by name and taken through
        // `setup`, so its start-up handling of the URI has run before the caller reads what it
        // started.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }
}
