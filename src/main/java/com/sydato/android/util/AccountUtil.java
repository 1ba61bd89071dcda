package com.sydato.android.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.google.android.material.textfield.TextInputEditText;
import com.sydato.android.R;
import com.sydato.android.cache.CurrentUserCache;
import com.sydato.android.registration.LoginActivity;
import com.sydato.android.rest.api.AccountApi;
import com.sydato.android.rest.response.GetJwtResponse;
import com.sydato.android.schedule.adhoc.util.AdHocScheduleUtil;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.android.sync.LikeSync;
import com.sydato.chat.chatmanager.ChatManager;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.models.ErrorResponse;
import com.sydato.models.User;
import com.sydato.models.UserAccount;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.sync.AdHocScheduleItemVersionManager;
import com.sydato.persistence.sync.MyScheduleItemVersionManager;
import com.sydato.persistence.sync.SyncableVersionManager;
import com.sydato.persistence.sync.TodoVersionManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.persistence.util.TodoUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountUtil {

    /**
     * Milliseconds to wait after signing out on a rejected JWT exchange before opening the login
     * screen; 3000 is three seconds.
     */
    private static final int LOGIN_ACTIVITY_LAUNCH_DELAY = 3000;

    public static void attachEmailAutoCompleter(AppCompatAutoCompleteTextView editText) {
        // Suggestions are the email-shaped, deduplicated device account names from getUserEmails.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(editText.getContext(),
                R.layout.auto_complete_textview_dropdown, getUserEmails(editText.getContext()));
        editText.setThreshold(0); // Start showing suggestions from char 0
        editText.setAdapter(adapter);
    }

    public static void attachEmailAutoCompleterAndAutoFill(TextInputEditText editText) {
        // Prefill with the first account email found on the device
        List<String> accountList = AccountUtil.getUserEmails(editText.getContext());
        // When no device account name looks like an email, the field is left unchanged.
        if (!accountList.isEmpty()) {
            editText.setText(accountList.get(0));
        }
    }

    /**
     * Clears the meeting schedule databases and resets both the last-synced-up and
     * last-synced-down markers for ad hoc schedule items.
     */
    public static void clearMeetingSyncData(@NonNull Context context) {
        ScheduleUtil.clearMeetingSyncDatabases(context);
        SyncableVersionManager adHocScheduleVersionManager = new AdHocScheduleItemVersionManager();
        adHocScheduleVersionManager.clearLastSyncedUp(context);
        adHocScheduleVersionManager.clearLastSyncedDown(context);
    }

    public static void clearSyncData(@NonNull Context context) {
        TodoUtil.clearTodoDb(context);
        SyncableVersionManager todoVersionManager = new TodoVersionManager();
        todoVersionManager.clearLastSyncedUp(context);
        todoVersionManager.clearLastSyncedDown(context);

        ScheduleUtil.clearMyScheduleItemSyncDb(context);
        SyncableVersionManager myScheduleItemVersionManager = new MyScheduleItemVersionManager();
        myScheduleItemVersionManager.clearLastSyncedUp(context);
        myScheduleItemVersionManager.clearLastSyncedDown(context);

        clearMeetingSyncData(context);

        ScheduleUtil.clearEventConnectionDb(context);
    }

    /**
     * Returns true only when the error was consumed: a NOT_AUTHORIZED error for a logged-in user
     * whose token cannot be sent for a JWT exchange. In that case the user is signed out, with an
     * optional toast. If getJwtForGbst does start an exchange, false is returned and the
     * exchange's callback later decides whether to sign out.
     */
    public static boolean consumeNotAuthorizedError(
        Context ctx,
        ErrorResponse error,
        boolean shouldDisplayToast) {

        // The && chain short-circuits, so the JWT request at the end is sent only for a non-null
        // NOT_AUTHORIZED error while logged in.
        if (ctx != null
                && error != null
                && error.getType() == ErrorResponse.TYPE.NOT_AUTHORIZED
                && BaseSessionState.getInstance().isUserLoggedIn()
                // if we are unable to obtain a JWT, the user will be logged out - consume error
                && !getJwtForGbst(ctx)) {

            if (shouldDisplayToast) {
                ToastUtil.showToastCenter(ctx, R.string.NOT_AUTHORIZED_SIGN_OUT);
            }
            AppStateUtil.onUserSignedOut(ctx);

            return true;

        }

        return false;
    }

    /**
     * Maps the value not_specified to unspecified; every other value, including null, passes
     * through unchanged.
     */
    public static String convertGenderToNewAPI(String gender) {
        return "not_specified".equals(gender) ? "unspecified" : gender;
    }

    /**
     * Returns the first non-null account whose provider equals the given one, or null for a null
     * or empty list or when nothing matches.
     */
    public static UserAccount findProviderAccount(String provider, List<UserAccount> accounts) {
        if (accounts == null || accounts.isEmpty()) {
            return null;
        }

        for (UserAccount account : accounts) {
            if (account == null) {
                continue;
            }
            if (account.getProvider().equals(provider)) {
                return account;
            }
        }

        return null;
    }

    public static String getGenderString(final Context ctx, @Nullable final String gender) {
        final String genderString;

        // The match is case-sensitive: only the exact strings male and female get those labels,
        // and null, other casings or other values get the not-specified string.
        if ("male".equals(gender)) {
            genderString = ctx.getString(R.string.MALE);
        } else if ("female".equals(gender)) {
            genderString = ctx.getString(R.string.FEMALE);
        } else {
            genderString = ctx.getString(R.string.GENDER_NOT_SPECIFIED);
        }

        return genderString;
    }

    public static String getGenderTrackingValue(@Nullable final String gender) {
        final String trackingValue;
        // Unlike getGenderString, this comparison ignores case, so MALE yields m; null and any
        // other value yield unknown.
        if ("male".equalsIgnoreCase(gender)) {
            trackingValue = "m";
        } else if ("female".equalsIgnoreCase(gender)) {
            trackingValue = "f";
        } else {
            trackingValue = "unknown";
        }
        return trackingValue;
    }

    /**
     * Exchanges the current session token for a JWT by sending it with a GBST prefix. It returns
     * false without a request when there is no context, no login, an empty token, or a token
     * already starting with JWT. Otherwise it enqueues the call and returns true before any answer
     * arrives.
     */
    public static boolean getJwtForGbst(final Context ctx) {
        // If the user isn't authed, we don't bother making the call
        if (ctx == null
                || !BaseSessionState.getInstance().isUserLoggedIn()
                || TextUtils.isEmpty(BaseSessionState.getInstance().getData())
                || BaseSessionState.getInstance().getData().startsWith("JWT")) {
            return false;
        }

        final AccountApi accountService = RetrofitProvider.newBuilderApi(AccountApi.class);
        Callback<GetJwtResponse> callback = new Callback<GetJwtResponse>() {
            @Override
            public void onResponse(Call<GetJwtResponse> call, Response<GetJwtResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        GetJwtResponse getJwtResponse = response.body();
                        // On success the stored session token is replaced by the returned JWT, and
                        // likes are re-synced with it; a successful response with a null body
                        // changes nothing.
                        BaseSessionState.getInstance().setData(getJwtResponse.getJwt());

                        // Sync down the likes with the new JWT
                        LikeSync.syncLikes(ctx);
                    }
                } else {
                    // Any unsuccessful HTTP answer signs the user out and opens the login screen
                    // for the current space after LOGIN_ACTIVITY_LAUNCH_DELAY. A network failure
                    // in onFailure leaves the session as it was.
                    AppStateUtil.onUserSignedOut(ctx);
                    // Send the user to the login screen after a short delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AccountUtil.startLoginActivity(ctx);

                        }
                    }, LOGIN_ACTIVITY_LAUNCH_DELAY);
                }
            }

            @Override
            public void onFailure(Call<GetJwtResponse> call, Throwable t) {
                // Do nothing
            }
        };

        accountService.getJwt("GBST " + BaseSessionState.getInstance().getData()).enqueue(callback);
        return true;
    }

    /**
     * Returns the unique device account names that match Patterns.EMAIL_ADDRESS, in the order
     * AccountManager gives them; a null context gives an empty list.
     */
    public static List<String> getUserEmails(@Nullable final Context context) {

        final List<String> emails = new ArrayList<>();
        final Pattern emailPattern = Patterns.EMAIL_ADDRESS;

        if (context != null) {
            final Account[] accounts = AccountManager.get(context).getAccounts();
            if (accounts != null && accounts.length > 0) {
                for (Account account : accounts) {
                    if (account != null && emailPattern.matcher(account.name).matches()) {
                        String possibleEmail = account.name;
                        if (!TextUtils.isEmpty(possibleEmail) && !emails.contains(possibleEmail)) {
                            emails.add(possibleEmail);
                        }
                    }
                }
            }
        }

        return emails;
    }

    public static String getValidateCompanyError(Context context, String company) {

        // An empty string means valid; a company name over 50 characters gets the length message.
        String errorMessage = "";

        if (isStringTooLong(company)) {
            errorMessage = context.getString(R.string.COMPANY_LENGTH);
        }

        return errorMessage;
    }

    public static String getValidateEmailError(Context context, String email) {

        String errorMessage = "";

        // A blank or whitespace-only email is allowed. Length is checked before format, so a
        // 60-character address reports the length message rather than the format one.
        if (!isStringEmpty(email)) {
            if (isStringTooLong(email)) {
                errorMessage = context.getString(R.string.EMAIL_LENGTH);
            } else if (!validateEmail(email)) {
                errorMessage = context.getString(R.string.ENTER_VALID_EMAIL);
            }
        }

        return errorMessage;
    }

    @StringRes
    public static int getValidateNameError(Context context, String firstName, String lastName) {

        // -1 means no error, because this method returns a string resource id rather than text.
        @StringRes int errorMessage = -1;

        // Either name being blank reports the full-name error before any length check; the first
        // name's length is checked before the last name's.
        if (isStringEmpty(firstName) | isStringEmpty(lastName)) {
            errorMessage = R.string.FULL_NAME_REQUIRED;
        } else if (isStringTooLong(firstName)) {
            errorMessage = R.string.FIRST_NAME_LENGTH;
        } else if (isStringTooLong(lastName)) {
            errorMessage = R.string.LAST_NAME_LENGTH;
        }

        return errorMessage;
    }

    public static String getValidatePhoneNumberError(Context context, String phoneNumber) {

        String errorMessage = "";

        // Accepts 4 to 20 characters drawn from digits, parentheses, hyphen, plus and space. For
        // example, (01) 234-5678 passes and 123 is too short. A null or empty value reports no
        // error.
        if (!TextUtils.isEmpty(phoneNumber) && !phoneNumber.matches("^[0-9\\(\\)\\-\\+ ]{4,20}$")) {
            errorMessage = context.getString(R.string.ENTER_VALID_PHONE_NUMBER);
        }

        return errorMessage;
    }

    public static String getValidatePositionError(Context context, String position) {

        String errorMessage = "";

        if (isStringTooLong(position)) {
            errorMessage = context.getString(R.string.POSITION_LENGTH);
        }

        return errorMessage;
    }

    public static String getValidateWebsiteError(Context context, String website) {

        String errorMessage = "";

        // A blank website is valid; otherwise length is checked first, then the Patterns.WEB_URL
        // format.
        if (!isStringEmpty(website)) {
            if (isStringTooLong(website)) {
                errorMessage = context.getString(R.string.WEBSITE_LENGTH);
            } else if (!Patterns.WEB_URL.matcher(website).matches()) {
                errorMessage = context.getString(R.string.ENTER_VALID_WEBSITE);
            }
        }

        return errorMessage;
    }

    /**
     * Compares with User.equals against CURRENT_USER; the context is not used, and a null on
     * either side gives false.
     */
    public static boolean isCurrentUser(@Nullable Context context, @Nullable final User user) {

        boolean isCurrentUser = false;

        if (GlobalsUtil.CURRENT_USER != null && user != null) {
            isCurrentUser = user.equals(GlobalsUtil.CURRENT_USER);
        }

        return isCurrentUser;
    }

    public static boolean isCustomAuthClient() {
        // Custom auth applies only when the space is not non-gated SSO, so a space flagged as both
        // counts as non-gated SSO.
        return !isNonGatedSSOClient()
            && SpacesManager.get().getCurrentSpace().isCustomAuthSpace();
    }

    public static boolean isGatedSSOClient() {
        return SpacesManager.get().getCurrentSpace().isGatedSsoSpace();
    }

    public static boolean isGuidebookLoginEnabled() {
        // A missing flag is logged with the space uid and treated as enabled.
        if (SpacesManager.get().getCurrentSpace().getGuidebookLoginEnabled() != null) {
            return SpacesManager.get().getCurrentSpace().getGuidebookLoginEnabled();
        } else {
            CrashLogger.log(String.format("GuidebookLoginEnabled null value detected for space: %s", SpacesManager.get().getCurrentSpace().getUid()));
            return true;
        }
    }

    public static boolean isNonGatedSSOClient() {
        return SpacesManager.get().getCurrentSpace().isNonGatedSsoSpace();
    }

    /**
     * Loads the cached user into CURRENT_USER and starts the chat login with the application
     * context only if a user was found.
     */
    public static void loadCurrentUserFromCache(Context context) {
        setCurrentUser(context, null, true);

        if (GlobalsUtil.CURRENT_USER != null) {
            ChatManager.INSTANCE.loginOrUseCachedToken(context.getApplicationContext());
        }
    }

    public static void logout(Context context) {
        if (BaseSessionState.getInstance().isUserLoggedIn()) {
            AppStateUtil.onUserSignedOut(context);
        }
    }

    /**
     * Replaces the cached user: the cache is cleared first and the new user is written unless
     * null, so passing null removes any cached user.
     */
    public static void setCurrentUser(Context context, User currentUser) {
        setCurrentUser(context, currentUser, false);
    }

    public static void startLoginActivity(Context context) {
        // Gated SSO spaces go to the SSO splash for the current space; all other spaces go to the
        // regular login screen.
        if (AccountUtil.isGatedSSOClient()) {
            SSOLoginSplashActivity.startCurrentSpace(context);
        } else {
            LoginActivity.start(context);
        }
    }

    public static void sync(Context context) {
        ScheduleUtil.syncDown(context, BaseSessionState.getInstance());
        AdHocScheduleUtil.syncDown(context);
        TodoUtil.syncDown(context, BaseSessionState.getInstance());

        ScheduleUtil.syncUp(context, BaseSessionState.getInstance());
        AdHocScheduleUtil.syncUp(context);
        TodoUtil.syncUp(context, BaseSessionState.getInstance());
    }

    public static boolean validateCompany(String company) {
        return !isStringTooLong(company);
    }

    public static boolean validateEmail(Context context, String email) {
        // Mirrors getValidateEmailError. Because && binds tighter than ||, a blank email is valid,
        // and any other email must be within 50 characters and pass validateEmail(String).
        return isStringEmpty(email) || !isStringTooLong(email) && validateEmail(email);
    }

    public static boolean validateName(Context context, String firstName, String lastName) {

        // Unlike email, names are required: both must be non-blank and each at most 50 characters.
        return !(isStringEmpty(firstName) || isStringEmpty(lastName))
                && !(isStringTooLong(firstName) || isStringTooLong(lastName));
    }

    /**
     * Tests supplied phone number for validity.
     * <p>
     * Regular expression defines the list of allowed
     * characters as well as defining the boundaries
     * to the length of the phone number.
     */
    public static boolean validatePhoneNumber(Context context, String phoneNumber) {
        // Uses the same pattern as getValidatePhoneNumberError, so the boolean and the message
        // agree.
        return TextUtils.isEmpty(phoneNumber) || phoneNumber.matches("^[0-9\\(\\)\\-\\+ ]{4,20}$");
    }

    public static boolean validatePosition(String position) {
        return !isStringTooLong(position);
    }

    public static boolean validateWebsite(Context context, String website) {
        return isStringEmpty(website) || !isStringTooLong(website) && Patterns.WEB_URL.matcher(website).matches();
    }

    private static boolean isStringEmpty(String string) {
        // Whitespace-only input, for example three spaces, counts as empty.
        return string == null || TextUtils.isEmpty(string.trim());
    }

    private static boolean isStringTooLong(String string) {
        // Shared 50-character limit: 50 characters pass and 51 fail. The length is not trimmed, so
        // padding counts.
        return isStringTooLong(string, 50);
    }

    private static boolean isStringTooLong(String string, int maxLength) {
        return string.length() > maxLength;
    }

    /**
     * With readFromCache true, the user is loaded from the cache and the currentUser argument is
     * ignored; with false, the cache is overwritten. In both cases the global is set last, and a
     * null context leaves everything unchanged.
     */
    private static void setCurrentUser(Context context, User currentUser, boolean readFromCache) {
        if (context == null) {
            return;
        }

        CurrentUserCache cache = new CurrentUserCache(context);

        if (readFromCache) {
            currentUser = cache.getCurrentUser(context);
        } else {
            cache.deleteAll();

            if (currentUser != null) {
                cache.write(currentUser);
            }
        }

        GlobalsUtil.CURRENT_USER = currentUser;
    }

    public static boolean isCurrentUser(final int userId) {
        // Checks by id, whereas isCurrentUser(Context, User) uses equals.
        return GlobalsUtil.CURRENT_USER != null  && GlobalsUtil.CURRENT_USER.getId() == userId;
    }

    public static boolean validateEmail(@Nullable String email) {

        if (email == null || email.isEmpty()) {
            return false;
        }

        if (!email.contains("@")) {
            return false;
        }

        // split email at last @ symbol
        final String localPart = email.substring(0, email.lastIndexOf("@"));
        final String domainPart = email.substring(email.lastIndexOf("@") + 1);

        // The local part must be dot-separated runs of the allowed characters, or a single quoted
        // string. The domain needs at least one dot-terminated label of 1 to 63 characters plus a
        // final label of 2 to 63 characters not ending in a hyphen, so example.com passes and
        // localhost fails. Both patterns are case-insensitive.
        final Pattern ATOM_PATTERN = Pattern.compile("^[-!#$%&'*+/=?^_`{}|~0-9A-Z]+(\\.[-!#$%&'*+/=?^_`{}|~0-9A-Z]+)*$|^\"([\\001-\\010\\013\\014\\016-\\037!#-\\\\[\\\\]-\\0177])*\"$", Pattern.CASE_INSENSITIVE);
        final Pattern DOMAIN_PATTERN = Pattern.compile("((?:[A-Z0-9](?:[A-Z0-9-]{0,61}[A-Z0-9])?\\.)+)(?:[A-Z0-9-]{2,63}(?<!-))\\Z", Pattern.CASE_INSENSITIVE);

        final Matcher atomPatternMatcher = ATOM_PATTERN.matcher(localPart);
        final Matcher domainPatternMatcher = DOMAIN_PATTERN.matcher(domainPart);

        return atomPatternMatcher.matches() && domainPatternMatcher.matches();
    }
}
