package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.home.HomeActivity;
import com.sydato.android.spaces.DownloadSpaceActivity;
import com.sydato.android.spaces.view.SwitchSpaceInteractor;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.spaces.SpacesManager;

/**
 * Switches the app to another space (asking for its SSO login or for a logout first when needed) and then
 * opens that space's home. A space not yet on the device is downloaded first.
 */
public class SwitchSpaceActivity extends ObservableActivity implements SwitchSpaceInteractor.SwitchSpaceListener {

    public static final int SWITCH_SPACE_REQUEST_CODE = 12;

    private static final int SSO_LOGIN_REQUEST_CODE = 11;
    private static final String KEY_SPACE_UID = "spaceUid";
    private static final String KEY_HOME_PAGE = "homePage";

    private String spaceUid;
    @Nullable
    private String homePage;

    public static Intent makeIntent(Context context, String spaceUid) {
        Intent intent = new Intent(context, SwitchSpaceActivity.class);
        intent.putExtra(KEY_SPACE_UID, spaceUid);
        return intent;
    }

    public static Intent makeIntent(Context context, String spaceUid, String homePage) {
        return makeIntent(context, spaceUid).putExtra(KEY_HOME_PAGE, homePage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_space);

        spaceUid = getIntent().getStringExtra(KEY_SPACE_UID);
        homePage = getIntent().getStringExtra(KEY_HOME_PAGE);

        if (savedInstanceState == null) {
            SpacesManager spacesManager = SpacesManager.get();
            if (spacesManager.spaceExists(spaceUid)) {
                new SwitchSpaceInteractor(this, this).switchSpace(spacesManager.getSpace(spaceUid));
            } else {
                startActivity(DownloadSpaceActivity.makeIntent(this, spaceUid, homePage));
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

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
        if (SpacesManager.get().spaceExists(targetSpaceUid)) {
            Intent home = HomeActivity.makeIntent(this, targetSpaceUid, homePage);
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(home);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCancelSSOFlow() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
