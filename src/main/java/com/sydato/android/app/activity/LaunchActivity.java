/*
 * Splash screen that decides how the app starts each time it resumes. onResume builds the
 * offboarding manager and calls initialize, which may show a branded loading layout and queues a
 * CompatibilityTask unless one is already pending. An incompatible device is sent to
 * IncompatibleActivity. Builds that are not normal go through a space update check and an optional
 * SSO login, and normal builds fetch and cache experiments first. Each path that reaches startApp
 * launches the build's main screen, tells the offboarding manager the app started, and closes this
 * activity with a fade.
 */
package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.R;
import com.sydato.android.app.activity.minapp.Compatibility;
import com.sydato.android.app.activity.minapp.IncompatibleActivity;
import com.sydato.android.network.Task;
import com.sydato.android.offboarding.DismissOffboardingEvent;
import com.sydato.android.offboarding.OffboardingActivity;
import com.sydato.android.offboarding.OffboardingApi;
import com.sydato.android.offboarding.manager.OffboardingManager;
import com.sydato.android.offboarding.manager.SharedPrefsOffboardingStatePersister;
import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.common.presenter_utils.DebugLogger;
import com.sydato.experiments.ExperimentsApi;
import com.sydato.experiments.ExperimentsCacheManager;
import com.sydato.module_common.activity.GuidebookActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.Space;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.update.SpaceUpdateListener;
import com.sydato.persistence.spaces.update.SpaceUpdater;
import com.sydato.persistence.spaces.update.SpacesApi;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.ThemeManager;
import com.sydato.ui.util.ColorUtil;

import java.util.HashMap;

import me.dm7.barcodescanner.core.DisplayUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LaunchActivity extends GuidebookActivity implements SpaceUpdateListener, OffboardingManager.Listener {

    /**
     * Static, so it is shared by every instance. It stops a second CompatibilityTask from being
     * queued when onResume runs again before the first one finishes, and it is cleared in
     * onPostExecute and closeActivity.
     */
    private static boolean isLoading;
    protected static final int LOGIN_REQUEST_CODE = 10;
    /**
     * Set to this in onResume. The task and the experiments request use it, so they rely on
     * onResume having run.
     */
    private Context context;
    private OffboardingManager offboardingManager;
    /**
     * This activity is passed as the listener, so results come back through onSpaceUpdated or
     * onSpaceNotUpdated.
     */
    private SpaceUpdater spaceUpdater = new SpaceUpdater(RetrofitProvider.newBuilderApi(SpacesApi.class), this, new DebugLogger());

    private void closeActivity() {
        overridePendingTransition(R.anim.fadein_long, R.anim.fadeout);
        finish();
        isLoading = false;
    }

    private void initialize() {
        // Only enterprise and standalone builds get a custom loading layout. In multi-window mode
        // they get the plain icon layout instead of the full splash.
        if (Build.isEnterprise(this) || Build.isStandalone(this)) {
            if (isInMultiWindowModeCompat()) {
                setIconLoadingScreen();
            } else {
                setCustomBuildScreen();
            }
        }

        if (!isLoading) {
            isLoading = true;
            new CompatibilityTask().queue();
        }
    }

    private boolean isLandscape() {
        return DisplayUtils.getScreenOrientation(this) == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Does nothing unless the inherited isActive flag is set.
     */
    private void launchApp() {
        if (isActive) {
            startApp();
            closeActivity();
        }
    }

    private void onSpaceChecked() {
        // Gated SSO clients with no logged-in user must log in first. The result comes back in
        // onActivityResult under LOGIN_REQUEST_CODE.
        if (AccountUtil.isGatedSSOClient() && !BaseSessionState.getInstance().isUserLoggedIn()) {
            startActivityForResult(SSOLoginSplashActivity.makeIntent(this, getString(R.string.space_uid)), LOGIN_REQUEST_CODE);
        } else {
            startApp();
        }
    }

    private void setCustomBuildScreen() {

        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.loading);

        TextView website = (TextView) findViewById(R.id.website);
        website.setVisibility(View.GONE);

        // Overlay text and the powered-by image get white at 70% opacity. This switches to black
        // at 60% when the launch background color is bright.
        int backgroundColor = ContextCompat.getColor(this, R.color.launch_bgd);
        int color = ColorUtil.applyAlpha(ContextCompat.getColor(this, android.R.color.white), ColorUtil.percentTo255Scale(70));

        if (ColorUtil.isBright(backgroundColor)) {
            color = ColorUtil.applyAlpha(ContextCompat.getColor(this, android.R.color.black), ColorUtil.percentTo255Scale(60));
        }

        ImageView imageView = (ImageView) findViewById(R.id.poweredByImage);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        website.setTextColor(color);

        TextView poweredByText = (TextView) findViewById(R.id.poweredByText);
        poweredByText.setTextColor(color);

        // getIdentifier returns 0 when no drawable named launch_bgd exists. In that case the logo
        // stays and the remove_powered_by flag decides the powered-by area. Otherwise the image
        // fills the screen, and both logo and powered-by are hidden.
        if (getResources().getIdentifier("launch_bgd", "drawable", getPackageName()) == 0) { // no custom splash image
            boolean removePoweredBy = getResources().getBoolean(R.bool.remove_powered_by);
            findViewById(R.id.poweredBy).setVisibility(removePoweredBy ? View.GONE : View.VISIBLE);
        } else {
            findViewById(R.id.poweredBy).setVisibility(View.GONE);
            findViewById(R.id.logo).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.fullScreenSplash)).setImageResource(getResources().getIdentifier("launch_bgd", "drawable", getPackageName()));
            findViewById(R.id.fullScreenSplash).setVisibility(View.VISIBLE);
        }
    }

    private void setIconLoadingScreen() {

        setContentView(R.layout.icon_loading);
    }

    /**
     * offboardingManager is created in onResume, so this must not run before the first onResume.
     */
    private void startApp() {
        Build.getBuild(this).launchApp();
        offboardingManager.onAppStart();
        closeActivity();
    }

    public void cacheExperiments() {
        // The launch continues whether the request succeeds or fails. Only a successful response
        // with a non-null body is saved to the experiments cache.
        RetrofitProvider.newBuilderApi(ExperimentsApi.class).getExperiments(context.getString(R.string.app_uid)).enqueue(new Callback<HashMap<String, Object>>() {
            @Override
            public void onResponse(Call<HashMap<String, Object>> call, Response<HashMap<String, Object>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ExperimentsCacheManager.get().save(response.body());
                }
                launchApp();
            }

            @Override
            public void onFailure(Call<HashMap<String, Object>> call, Throwable t) {
                launchApp();
            }
        });
    }

    @Override
    public void closeOffboarding() {
        new DismissOffboardingEvent().postSticky();
    }

    public boolean isInMultiWindowModeCompat() {
        // Because the comparison is strict, only API levels above N query multi-window mode. On N
        // itself and on older levels this reports false.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.N) {
            return isInMultiWindowMode();
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other code, including a cancelled login, are ignored and leave the
        // splash showing.
        if (resultCode == RESULT_OK) {
            if (requestCode == LOGIN_REQUEST_CODE) {
                launchApp();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        context = this;

        offboardingManager = new OffboardingManager(RetrofitProvider.newBuilderApi(OffboardingApi.class), new SharedPrefsOffboardingStatePersister(this), Build.isNormal(this), this);

        initialize();
    }

    private class CompatibilityTask extends Task<Compatibility> {

        @Override
        protected Compatibility execute() throws Cancelled {

            // Build initialization and the default gender analytics property happen only for a
            // compatible device, before the result reaches onPostExecute.
            Compatibility compatibility = Compatibility.getCompatibility(context);

            if (compatibility.isCompatible) {
                Build.getBuild(context).initializeBuild();

                // guide_user_gender is 'unknown' by default
                AnalyticsTrackerUtil.registerPersistentPropertyOnce("guide_user_gender", "unknown");
            }

            return compatibility;
        }

        @Override
        protected void onPostExecute() {
            // Cleared first so a later resume can queue a new check.
            isLoading = false;

            Compatibility result = getResult();

            if (!result.isCompatible) {
                IncompatibleActivity.start(context, result.message);
                closeActivity();

            } else if (!Build.isNormal(context)) {
                // Builds that are not normal check the space named by the space_uid resource for
                // updates. Either listener callback then continues with onSpaceChecked.
                String spaceId = getString(R.string.space_uid);
                spaceUpdater.checkForUpdate(SpacesManager.get().getSpace(spaceId));
            } else {
                cacheExperiments();
            }
        }
    }

    @Override
    public void onSpaceNotUpdated(Space space) {
        this.onSpaceChecked();
    }

    @Override
    public void onSpaceUpdated(Space oldSpace, Space newSpace) {
        // The new space's theme is applied to this screen and stored as the current theme before
        // the login check.
        applyTheme((AppTheme) newSpace.getTheme());
        ThemeManager.setCurrentTheme((AppTheme) newSpace.getTheme());
        this.onSpaceChecked();
    }

    @Override
    public void startOffboarding(String provider) {
        OffboardingActivity.Companion.start(this);
        finish();
    }

}
