/*
 * Takes a space uid, and optionally a guide's params, from the intent. It fetches the space to
 * fill the splash view, then runs the SSO login through a ProviderAuthenticator that reports back
 * to this activity as its listener. The login activity's result comes in through onActivityResult
 * and is forwarded to the authenticator as credentials. On success, the fetched space
 * (launchSpace) is stored and made current, and the caller gets RESULT_OK.
 */
package com.sydato.android.spaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.app.activity.SSOLoginActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.onboarding.ProviderAuthenticator;
import com.sydato.android.auth.NonGatedSsoProvider;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.spaces.view.SSOLoginSplashView;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.update.SpacesApi;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The login a gated SSO space asks for before it is entered: shows the space, sends the user through its SSO
 * login (terms first) and, once signed in, makes it the current space and opens the guide it was asked for.
 */
public class SSOLoginSplashActivity extends ObservableActivity implements ProviderAuthenticator.Listener {

    /**
     * Request code that onActivityResult matches for the login activity's result.
     */
    private static final int SSO_LOGIN_REQUEST_CODE = 11;
    private static final String KEY_SPACE_UID = "spaceUid";

    private SSOLoginSplashView view;
    private ProviderAuthenticator authenticator;
    private Provider ssoProvider;
    private String spaceUid;
    @Nullable
    private GuideParams guideParams;
    /**
     * Set by onSpaceDetails and read by onSuccess, which saves this object as the stored space.
     */
    private Space launchSpace;

    public static Intent makeIntent(Context context, String spaceUid) {
        Intent intent = new Intent(context, SSOLoginSplashActivity.class);
        intent.putExtra(KEY_SPACE_UID, spaceUid);
        return intent;
    }

    public static Intent makeIntent(Context context, GuideParams guideParams) {
        // A guide without a space uid falls back to the current space. The guide params are then
        // written into the same intent, and onCreate reads them back.
        String spaceUid = guideParams.getSpaceUid() != null
                ? guideParams.getSpaceUid()
                : SpacesManager.get().getCurrentSpace().getUid();
        Intent intent = makeIntent(context, spaceUid);
        guideParams.setAsExtras(intent);
        return intent;
    }

    public static void startCurrentSpace(Context context) {
        Intent intent = makeIntent(context, SpacesManager.get().getCurrentSpace().getUid());
        // Starting an activity from a context that isn't an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startForResultCurrentSpace(Activity activity, int requestCode) {
        activity.startActivityForResult(makeIntent(activity, SpacesManager.get().getCurrentSpace().getUid()), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sso_login_splash);
        view = findViewById(R.id.ssoLoginSplashView);

        spaceUid = getIntent().getStringExtra(KEY_SPACE_UID);
        if (GuideParams.containsGuide(getIntent().getExtras())) {
            guideParams = new GuideParams(getIntent().getExtras());
        }

        // The authenticator is built around the same ssoProvider instance that onActivityResult
        // later passes back to it with the credentials.
        ssoProvider = new NonGatedSsoProvider(this);
        authenticator = new ProviderAuthenticator(this, ssoProvider);
        authenticator.setAuthListener(this);

        // Unlike DownloadSpaceActivity, this activity fetches the space again on every onCreate,
        // recreation included.
        fetchSpaceDetails();
    }

    private void fetchSpaceDetails() {
        RetrofitProvider.newBuilderApi(SpacesApi.class).getSpace(spaceUid).enqueue(new Callback<Space>() {
            @Override
            public void onResponse(Call<Space> call, Response<Space> response) {
                if (response.isSuccessful() && response.body() != null) {
                    onSpaceDetails(response.body());
                } else {
                    // An error status, an empty body and a network failure all leave the view in
                    // its error state; the activity stays open.
                    view.onSpaceDetailsError();
                }
            }

            @Override
            public void onFailure(Call<Space> call, Throwable t) {
                view.onSpaceDetailsError();
            }
        });
    }

    private void onSpaceDetails(Space space) {
        SpacesManager spacesManager = SpacesManager.get();
        launchSpace = space;
        // If the server's copy has no theme, the stored copy of the same space lends its theme, so
        // the splash screen keeps that space's colours.
        if (launchSpace.getTheme() == null && spacesManager.spaceExists(space.getUid())) {
            launchSpace.setTheme(spacesManager.getSpace(space.getUid()).getTheme());
        }

        view.setLaunchSpace(launchSpace);
        view.setMainMessage(getString(R.string.SSO_LOGIN_SPLASH_MESSAGE, launchSpace.getName()));
        boolean signedIn = BaseSessionState.getInstance().isUserLoggedIn();
        // The warning is shown only while a user is signed in.
        view.setLogOutWarningVisibility(signedIn ? View.VISIBLE : View.GONE);
        view.onSpaceDetailsFetched();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Credentials are forwarded only for a successful result that carries data. A cancelled or
        // empty result changes nothing and leaves the splash open.
        if (requestCode == SSO_LOGIN_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            authenticator.onCredentialsReceived(ssoProvider, SSOLoginActivity.getCredentials(data));
        }
    }

    @Override
    public void onBackPressed() {
        // Back doesn't close the activity directly; the view's cancelLogin decides what happens.
        view.cancelLogin();
    }

    // ProviderAuthenticator.Listener

    @Override
    public void onSuccess(Provider provider) {
        SpacesManager spacesManager = SpacesManager.get();
        // An existing copy is updated and a new space is added, so the space is stored exactly
        // once before it becomes current.
        if (spacesManager.spaceExists(launchSpace.getUid())) {
            spacesManager.update(launchSpace);
        } else {
            spacesManager.add(launchSpace);
        }
        spacesManager.setCurrentSpace(launchSpace.getUid());

        // The guide is opened before setResult and finish, so it starts on top of whatever
        // launched this splash.
        if (guideParams != null) {
            startActivity(ContainerActivity.makeIntent(this, guideParams));
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onNeedCreateUser(CreateUserData createUserData) {
        // A missing account only produces a toast; no account is created from here.
        ToastUtil.showToastCenter(this, R.string.ACCOUNT_DOES_NOT_EXIST);
    }

    @Override
    public void onNeedPasswordChange(UserSignInResponse.Data userData, String email) {
    }

    @Override
    public void onCredentialsReceived(Provider provider) {
    }

    @Override
    public void onError(ErrorResponse errorResponse) {
        // The server error supplies the string resource used for the toast.
        ToastUtil.showToastCenter(this, errorResponse.getStringId());
    }

    @Override
    public void onLoading(boolean loading) {
    }
}
