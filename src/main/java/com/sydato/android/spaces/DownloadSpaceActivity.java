/*
 * Starts from a space uid in the intent, fetches that space once, and either stores it or leaves
 * it to the SSO flow before handing it to SwitchSpaceInteractor. This activity is the interactor's
 * listener, and an SSO login result returns through onActivityResult. Every path ends in finish();
 * only a space that exists on the device leads to HomeActivity, with the optional home page extra
 * passed along.
 */
package com.sydato.android.spaces;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.home.HomeActivity;
import com.sydato.android.spaces.view.SwitchSpaceInteractor;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.update.SpacesApi;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches a space that isn't on the device yet, stores it and switches to it (a gated SSO space is stored by
 * its SSO login instead), then opens its home.
 */
public class DownloadSpaceActivity extends ObservableActivity implements SwitchSpaceInteractor.SwitchSpaceListener {

    /**
     * Request code that onActivityResult matches for the SSO login's result.
     */
    private static final int SSO_LOGIN_REQUEST_CODE = 11;
    private static final String KEY_SPACE_UID = "spaceUid";
    private static final String KEY_HOME_PAGE = "homePage";

    /**
     * Read again in every onCreate, so it is still set when an SSO result arrives after the
     * activity has been recreated.
     */
    private String spaceUid;

    public static Intent makeIntent(Context context, String spaceUid) {
        Intent intent = new Intent(context, DownloadSpaceActivity.class);
        intent.putExtra(KEY_SPACE_UID, spaceUid);
        return intent;
    }

    public static Intent makeIntent(Context context, String spaceUid, @Nullable String homePage) {
        // The home page may be null; onSpaceSwitchComplete passes it unchanged to
        // HomeActivity.makeIntent.
        return makeIntent(context, spaceUid).putExtra(KEY_HOME_PAGE, homePage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_space);

        spaceUid = getIntent().getStringExtra(KEY_SPACE_UID);
        // Fetches only on a fresh start, so a recreated activity doesn't request and switch to the
        // space a second time.
        if (savedInstanceState == null) {
            RetrofitProvider.newBuilderApi(SpacesApi.class).getSpace(spaceUid).enqueue(new Callback<Space>() {
                @Override
                public void onResponse(Call<Space> call, Response<Space> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        onSpaceFetched(response.body());
                    } else {
                        // An error status or an empty body takes the same path as a network
                        // failure, with a null Throwable: a toast, then finish().
                        onFailure(call, null);
                    }
                }

                @Override
                public void onFailure(Call<Space> call, Throwable t) {
                    ToastUtil.showToastCenter(DownloadSpaceActivity.this, R.string.SPACE_DOWNLOAD_FAILED);
                    finish();
                }
            });
        }
    }

    private void onSpaceFetched(Space space) {
        SpacesManager spacesManager = SpacesManager.get();
        // When the switch from the current space needs an SSO login, the space isn't added here;
        // the SSO flow stores it.
        if (!spacesManager.isSsoLoginNeeded(spacesManager.getCurrentSpace(), space)) {
            spacesManager.add(space);
        }
        new SwitchSpaceInteractor(this, this).switchSpace(space);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the SSO request code is handled. RESULT_OK completes the switch with the uid from
        // the intent, and any other result code counts as a cancelled login.
        if (requestCode == SSO_LOGIN_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                onSpaceSwitchComplete(spaceUid);
            } else {
                onCancelSSOFlow();
            }
        }
    }

    @Override
    public void onSpaceSwitchComplete(String targetSpaceUid) {
        // If the space still isn't stored (for example after a failed SSO login), no home screen
        // opens and the activity just closes. FLAG_ACTIVITY_CLEAR_TOP brings an existing
        // HomeActivity to the top instead of stacking another one.
        if (SpacesManager.get().spaceExists(targetSpaceUid)) {
            Intent home = HomeActivity.makeIntent(this, targetSpaceUid, getIntent().getStringExtra(KEY_HOME_PAGE));
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(home);
        }
        finish();
    }

    @Override
    public void onCancelSSOFlow() {
        finish();
    }
}
