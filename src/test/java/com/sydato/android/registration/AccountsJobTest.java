/*
 * Drives the app's account flows end to end under Robolectric: email sign-up, log-in and password
 * reset, a temporary password leading to terms and profile completion, password change with
 * privacy pages and log-out, a guide's consent prompt, and the splash screens. Each test starts
 * the app in start() and keeps its last screen as home. Other screens are reached by handing a
 * link to UriLauncher from home and taking the next started activity. StandInApp, StandInMenu and
 * StandInUser supply navigation, waiting and direct calls to StandInServer, so results are checked
 * in the UI, in GlobalsUtil.CURRENT_USER and on the server.
 */
package com.sydato.android.registration;

import static com.sydato.android.StandInApp.find;
import static com.sydato.android.StandInApp.next;
import static com.sydato.android.StandInApp.snackbar;
import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.StandInApp;
import com.sydato.android.StandInGuide;
import com.sydato.android.StandInMenu;
import com.sydato.android.StandInUser;
import com.sydato.android.Start;
import com.sydato.android.attendance.util.RegisterUserManager;
import com.sydato.android.feature.user.profile.ui.ProfileTermsView;
import com.sydato.android.home.HomeActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.router.UriLauncher;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountsJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity home;

    @Before
    public void start() throws Exception {
        // Start.launch returns the activities the launch opened, in order. The last one is the
        // screen the user lands on, and every later link is launched from it.
        List<Activity> screens = Start.launch();
        home = screens.get(screens.size() - 1);
    }

    /** gb://sign-in, "sign up with email", the terms agreed: the page completing the new account. */
    private Activity signUp(String email) throws Exception {
        // On this first screen, providerAction leads to email sign-up, while linkText leads to
        // log-in, as the other tests use it.
        Activity fork = open("kafka://sign-in");
        fork.findViewById(R.id.providerAction).performClick();
        Activity signUp = next(fork);
        type(signUp, R.id.email, email);
        type(signUp, R.id.password, "secret7");
        // The same providerAction id on the sign-up screen submits the email and password. The
        // terms checkbox and agree button are then used on that same screen.
        signUp.findViewById(R.id.providerAction).performClick();
        ((CheckBox) signUp.findViewById(R.id.termsCheck)).setChecked(true);
        signUp.findViewById(R.id.agree).performClick();
        // Returns the screen started after agreeing, where the caller fills in the name.
        return next(signUp);
    }

    /** The screen the router opens for a link tapped on the home. */
    private Activity open(String uri) throws Exception {
        // The assertion fails the test as soon as the router does not handle the link, before
        // next() looks for a started activity.
        assertTrue(UriLauncher.launch(uri, home));
        return next(home);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void signUpWithEmailCreatesTheAccountAndSignsIn() throws Exception {
        Activity complete = signUp("new@example.com");
        complete.findViewById(R.id.submit).performClick();
        // Submitting with both name fields empty must show the required-field message in a
        // snackbar. The second submit below, with the names filled in, is the one that succeeds.
        assertEquals(app.getString(R.string.REQUIRED_FIELD_ERROR), snackbar(complete));

        type(complete, R.id.firstName, "Nora");
        type(complete, R.id.lastName, "New");
        complete.findViewById(R.id.submit).performClick();
        // Sign-up finishes asynchronously, so the test waits for the screen to finish before it
        // reads the signed-in user.
        await(complete::isFinishing);
        assertEquals("new@example.com", GlobalsUtil.CURRENT_USER.getEmail());
        assertEquals(Activity.RESULT_OK, shadowOf(complete).getResultCode());
    }

    @Test
    public void logInWithAWrongPasswordShowsTheErrorAndForgotPasswordSendsTheReset() throws Exception {
        Activity fork = open("kafka://sign-in");
        fork.findViewById(R.id.linkText).performClick();
        Activity login = next(fork);
        type(login, R.id.email, "ada@example.com");
        type(login, R.id.password, "wrong");
        login.findViewById(R.id.providerAction).performClick();
        // A wrong password keeps the login screen open and shows the incorrect-credentials message
        // in a snackbar.
        assertEquals(app.getString(R.string.INCORRECT_CREDENTIALS), snackbar(login));

        login.findViewById(R.id.forgot_password).performClick();
        Activity reset = next(login);
        // The reset is submitted without typing anything on the reset screen. Success shows only
        // as a toast once that screen finishes.
        reset.findViewById(R.id.submit).performClick();
        await(reset::isFinishing);
        assertEquals(app.getString(R.string.RESET_PASSWORD_SENT), ShadowToast.getTextOfLatestToast());

        // Back on the still-open login screen, the correct password signs in and finishes the
        // screen with RESULT_OK.
        type(login, R.id.password, "password1");
        login.findViewById(R.id.providerAction).performClick();
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("ada@example.com", GlobalsUtil.CURRENT_USER.getEmail());
    }

    @Test
    public void aTemporaryPasswordLeadsToTheTermsAndCompletingTheProfile() throws Exception {
        Activity fork = open("kafka://sign-in");
        fork.findViewById(R.id.linkText).performClick(); // "log in"
        Activity login = next(fork);
        type(login, R.id.email, "barbara@example.com");
        type(login, R.id.password, "password6");
        login.findViewById(R.id.providerAction).performClick();
        // The terms screen appears only after the asynchronous sign-in answer, so the test waits
        // until an activity has been started.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity terms = next(login);
        ((CheckBox) terms.findViewById(R.id.termsCheck)).setChecked(true);
        terms.findViewById(R.id.agree).performClick();
        Activity complete = next(terms);
        type(complete, R.id.password, "newpass6");
        complete.findViewById(R.id.submit).performClick();
        await(complete::isFinishing);
        assertEquals("barbara@example.com", GlobalsUtil.CURRENT_USER.getEmail());
        StandInUser.call("barbara@example.com", "newpass6", "GET", "ua/v1/profile/", null); // the new password signs in
    }

    @Test
    public void changePasswordAndLogOutFromTheProfileSettings() throws Exception {
        // The helper signs in without the UI, so the test begins directly at the settings link.
        StandInApp.signIn("grace@example.com", "password3");
        Activity settings = open("kafka://profile/settings");
        settings.findViewById(R.id.changePassword).performClick();
        Activity change = next(settings);
        type(change, R.id.currentPassword, "password3");
        type(change, R.id.newPassword, "newpass3");
        type(change, R.id.confirmPassword, "newpass3");
        change.findViewById(R.id.submit).performClick();
        await(change::isFinishing);
        assertEquals(app.getString(R.string.PASSWORD_CHANGED), ShadowToast.getTextOfLatestToast());
        StandInUser.call("grace@example.com", "newpass3", "POST", "api/auth/change-password/", // the new one signs in (and goes back)
                "{\"current_password\": \"newpass3\", \"new_password\": \"password3\"}");

        settings.findViewById(R.id.privacyCenter).performClick();
        Activity privacy = next(settings);
        ShadowWebView web = shadowOf((WebView) privacy.findViewById(R.id.webView));
        // Robolectric's web view loads nothing, so page() fetches the last loaded URL again with
        // the same headers. The page text must name the signed-in user.
        assertTrue(page(web.getLastLoadedUrl(), web.getLastAdditionalHttpHeaders()).contains("Privacy settings of grace@example.com"));
        // ProfileTermsView is found by type in the settings view tree. Calling a span's onClick
        // directly opens the linked page as the next activity started from settings.
        TextView terms = find(settings.getWindow().getDecorView(), ProfileTermsView.class);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[2].onClick(terms); // right to erasure
        web = shadowOf((WebView) next(settings).findViewById(R.id.webView));
        assertTrue(page(web.getLastLoadedUrl(), web.getLastAdditionalHttpHeaders()).contains("Erase the account grace@example.com?"));

        settings.findViewById(R.id.logout).performClick();
        // Logging out must clear both the session flag and the global current user, and must also
        // finish the settings screen.
        assertFalse(BaseSessionState.getInstance().isUserLoggedIn());
        assertNull(GlobalsUtil.CURRENT_USER);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aGuideWithAPrivacyPromptAsksItsAttendeeForConsentWhenFirstOpened() throws Exception {
        // Seeds the server so that guide 101 has its privacy prompt turned on. The last step of
        // the test sets the seed back to null.
        StandInServer.setSeed("guide_edits", "{\"101\": {\"privacy_prompt\": true}}");
        StandInApp.signIn("alan@example.com", "password2");
        Activity guide = StandInGuide.download(home, 101);
        // The consent page opens asynchronously after the guide download, hence the wait for a
        // started activity.
        await(() -> shadowOf(guide).peekNextStartedActivity() != null);
        Activity consent = next(guide);
        ShadowWebView web = shadowOf((WebView) consent.findViewById(R.id.webView));
        assertTrue(page(web.getLastLoadedUrl(), web.getLastAdditionalHttpHeaders()).contains("May Kafka Summit 2030 share your attendee profile?"));
        // The answer is posted straight to the page's URL with the page's headers, because the web
        // view does not render a form that could be tapped.
        new OkHttpClient().newCall(new Request.Builder().url(web.getLastLoadedUrl()).headers(Headers.of(web.getLastAdditionalHttpHeaders())) // "Yes"
                .post(new FormBody.Builder().add("consent", "true").build()).build()).execute().close();
        find(consent.findViewById(R.id.toolbar), ImageButton.class).performClick(); // back from the page
        assertTrue(consent.isFinishing());
        // Both the app-side record of the prompt for the guide and the server's register-user
        // answer must show the consent.
        assertTrue(RegisterUserManager.get().consentPrompted(StandInGuide.ID)); // not asked again
        assertTrue(StandInMenu.api("POST", "service/v2/register-user/", "{\"guide_id\": 101}").getAsJsonObject().get("privacy_consent").getAsBoolean());
        StandInServer.setSeed("guide_edits", null);
    }

    /** The page a web view shows, as the stand-in serves it. */
    private static String page(String url, Map<String, String> headers) throws Exception {
        // Sends a GET with the extra headers the web view was given, which let the server answer
        // for the signed-in user, and returns the body as text.
        return new OkHttpClient().newCall(new Request.Builder().url(url).headers(Headers.of(headers)).build()).execute().body().string();
    }

    @Test
    public void theAgreementSplashIsAcceptedOnceAndThePasswordSplashRefusesAWrongPassword() throws Exception {
        Activity agreement = open("kafka://agreement-splash");
        agreement.findViewById(R.id.accept).performClick();
        // Accepting stores the agreed flag in the splash preferences and starts the home screen
        // next.
        assertTrue(app.getSharedPreferences("splash", 0).getBoolean("agreed", false));
        assertEquals(HomeActivity.class.getName(), shadowOf(agreement).getNextStartedActivity().getComponent().getClassName()); // the app goes on

        Activity splash = open("kafka://password-splash");
        type(splash, R.id.password, "guess");
        splash.findViewById(R.id.submit).performClick();
        // A wrong password sets an error on the field, leaves the splash open and starts no next
        // screen.
        assertEquals(app.getString(R.string.INCORRECT_PASSWORD), ((TextView) splash.findViewById(R.id.password)).getError().toString());
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
