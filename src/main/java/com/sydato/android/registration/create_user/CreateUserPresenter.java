/*
 * Runs the last sign-up step: one of the two init overloads chooses the mode and fills the form,
 * and onAction validates the form and sends it. Without an accountCreationToken the call is
 * createUser; with one it is setPassword. A successful call hands the returned JWT and user to
 * saveProfile. saveProfile may upload the company, position and avatar before onComplete records
 * the metric and notifies the listener. The credentials, token and flow set by init are read later
 * by onAction and onComplete, so an init overload must run first.
 */
package com.sydato.android.registration.create_user;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sydato.analytics.DefaultMetrics;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.GuidebookCredentials;
import com.sydato.android.registration.SignUpMetrics;
import com.sydato.android.util.AccountUtil;
import com.sydato.models.AppProfile;
import com.sydato.models.ErrorResponse;
import com.sydato.models.User;
import com.sydato.rest.rest.RetrofitProvider;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Completes a new account: creates it from the sign-up's credentials and the typed-in name, or, for an account
 * that signed in with a temporary password, sets its new password and name. The avatar, company and position
 * are saved to the new profile afterwards.
 */
public class CreateUserPresenter {

    /**
     * Works both ways: the presenter pushes initial values and visibility into it, and reads the
     * typed values back each time onAction or saveProfile runs.
     */
    public interface View {
        void setLoading(boolean loading);

        void showEmailField(boolean visible);

        void showPasswordField(boolean visible);

        void setFirstName(String firstName);

        void setLastName(String lastName);

        void setAvatarUrl(String avatarUrl);

        String getCompany();

        String getEmail();

        String getFirstName();

        String getLastName();

        String getPassword();

        String getPosition();

        File getAvatar();
    }

    public interface Listener {
        void onCreateUserComplete(String token, User user);

        void onIncompleteFields();

        void onEmailAlreadyExists();

        void onUnknownError();

        void onCompanyTooLong();

        void onPositionTooLong();
    }

    /**
     * A five-character password such as "abcde" fails this check and is reported as incomplete
     * fields, not as its own error.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;

    private final CreateUserApi api;
    private final SignUpMetrics signUpMetrics;
    private final View view;
    private final Listener listener;

    /**
     * Set only by the first init overload; it stays null in the temporary-password mode.
     */
    @Nullable
    private Credentials credentials;
    /**
     * Set only by the second init overload; whether it is null decides the endpoint and whether
     * the email is validated.
     */
    @Nullable
    private String accountCreationToken;
    private SignUpMetrics.SignUpFlow flow;

    public CreateUserPresenter(CreateUserApi api, DefaultMetrics metrics, View view, Listener listener, String packageName) {
        this.api = api;
        this.signUpMetrics = new SignUpMetrics(metrics);
        this.view = view;
        this.listener = listener;
    }

    /**
     * A new account from the sign-up's credentials, with the names and avatar the provider knew.
     */
    public void init(Credentials credentials, SignUpMetrics.SignUpFlow flow, @Nullable String avatarPath,
                     @Nullable ErrorResponse.ErrorDoesNotExistData.InitialData initialData) {
        this.credentials = credentials;
        this.flow = flow;

        // The email field is shown only when the provider gave no email; onAction applies the same
        // test when it chooses where the email comes from.
        view.showEmailField(TextUtils.isEmpty(credentials.getEmail()));
        // GuidebookCredentials already hold a password, which onAction reads from them, so the
        // field is hidden for them.
        view.showPasswordField(!(credentials instanceof GuidebookCredentials));
        if (initialData != null) {
            view.setFirstName(initialData.getFirstName());
            view.setLastName(initialData.getLastName());
            // A local avatar path wins over the provider's URL; without initialData the name and
            // avatar fields are left untouched.
            view.setAvatarUrl(avatarPath != null ? avatarPath : initialData.getAvatarUrl());
        }
    }

    /**
     * An account that signed in with a temporary password: a new password, and its name.
     */
    public void init(String accountCreationToken, SignUpMetrics.SignUpFlow flow, User user) {
        this.accountCreationToken = accountCreationToken;
        this.flow = flow;

        // No email is asked for here: onAction skips email validation whenever a token is present.
        view.showEmailField(false);
        view.showPasswordField(true);
        view.setFirstName(user.getFirstName());
        view.setLastName(user.getLastName());
        view.setAvatarUrl(user.getAvatar());
    }

    /**
     * The checks run in order and only the first failure is reported, so missing fields are
     * reported before a company or position that is too long.
     */
    public void onAction() {
        // The provider's email is used when it is non-empty; otherwise the typed email is used.
        String email = credentials != null && !TextUtils.isEmpty(credentials.getEmail())
                ? credentials.getEmail() : view.getEmail();
        String password = credentials instanceof GuidebookCredentials
                ? ((GuidebookCredentials) credentials).getPassword() : view.getPassword();

        // && binds tighter than ||, so the email is validated only when there is no token. With a
        // token and an empty email, this condition can still pass.
        if (TextUtils.isEmpty(view.getFirstName()) || TextUtils.isEmpty(view.getLastName())
                || TextUtils.isEmpty(password) || password.length() < MIN_PASSWORD_LENGTH
                || accountCreationToken == null && !AccountUtil.validateEmail(email)) {
            listener.onIncompleteFields();
            return;
        }
        if (!AccountUtil.validateCompany(view.getCompany())) {
            listener.onCompanyTooLong();
            return;
        }
        if (!AccountUtil.validatePosition(view.getPosition())) {
            listener.onPositionTooLong();
            return;
        }

        // Both endpoints get the same body.
        CreateUserApi.CreateUserBody body = new CreateUserApi.CreateUserBody(email, password,
                view.getFirstName(), view.getLastName());
        view.setLoading(true);
        // The token goes into the call prefixed with "JWT ".
        Call<SetPasswordResponse> call = accountCreationToken == null
                ? api.createUser(body)
                : api.setPassword("JWT " + accountCreationToken, body);
        call.enqueue(new Callback<SetPasswordResponse>() {
            @Override
            public void onResponse(Call<SetPasswordResponse> call, Response<SetPasswordResponse> response) {
                // A successful response with an empty body counts as a failure. Loading stays on
                // for the success path, where onComplete turns it off after the profile step.
                if (response.isSuccessful() && response.body() != null) {
                    saveProfile(response.body());
                } else {
                    view.setLoading(false);
                    // The only error told apart is ALREADY_EXISTS; an unreadable error body gives
                    // null and ends up as an unknown error.
                    if (getErrorType(response) == ErrorResponse.TYPE.ALREADY_EXISTS) {
                        listener.onEmailAlreadyExists();
                    } else {
                        listener.onUnknownError();
                    }
                }
            }

            @Override
            public void onFailure(Call<SetPasswordResponse> call, Throwable t) {
                view.setLoading(false);
                listener.onUnknownError();
            }
        });
    }

    /**
     * Skips the upload when there is no avatar, company or position. The outcome of the profile
     * call never blocks completion: every path ends in onComplete with the new JWT.
     */
    private void saveProfile(final SetPasswordResponse created) {
        File avatar = view.getAvatar();
        if (avatar == null && TextUtils.isEmpty(view.getCompany()) && TextUtils.isEmpty(view.getPosition())) {
            onComplete(created.getJwt(), created.getUser());
            return;
        }

        // The profile goes as a JSON part. The avatar goes as a JPEG form part named "avatar", or
        // as a null part when no file was picked.
        AppProfile appProfile = new AppProfile(view.getCompany(), view.getPosition(), null, null);
        RequestBody appProfileBody = RequestBody.create(MediaType.parse("application/json"),
                RetrofitProvider.getGson().toJson(appProfile));
        MultipartBody.Part avatarPart = avatar == null ? null : MultipartBody.Part.createFormData("avatar",
                avatar.getName(), RequestBody.create(MediaType.parse("image/jpeg"), avatar));

        api.saveProfile(created.getUser().getId(), "JWT " + created.getJwt(), appProfileBody, avatarPart)
                .enqueue(new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {
                        // Prefers the user returned by the server; on an error status it falls
                        // back to the user from account creation.
                        User user = response.isSuccessful() && response.body() != null ? response.body() : created.getUser();
                        onComplete(created.getJwt(), user);
                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable t) {
                        onComplete(created.getJwt(), created.getUser());
                    }
                });
    }

    /**
     * Every successful path ends here, so loading is cleared and the account-created metric is
     * recorded once per completed account.
     */
    private void onComplete(String jwt, User user) {
        view.setLoading(false);
        signUpMetrics.onAccountCreated(flow);
        listener.onCreateUserComplete(jwt, user);
    }

    @Nullable
    private static ErrorResponse.TYPE getErrorType(Response<?> response) {
        try {
            ErrorResponse error = RetrofitProvider.getGson().fromJson(response.errorBody().string(), ErrorResponse.class);
            return error == null ? null : error.getType();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
