package com.sydato.android.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sydato.android.app.activity.SSOLoginActivity;

/**
 * Where the app is re-entered when an SSO login page redirects back to it: hands the code and state to the
 * SSOLoginActivity waiting below it and goes away.
 */
public class ReEnterOAuthActivity extends Activity {

    public static Intent createFinishIntent(Context context, String code, String state) {
        Intent intent = new Intent(context, ReEnterOAuthActivity.class);
        intent.putExtra(SSOLoginActivity.KEY_CODE, code);
        intent.putExtra(SSOLoginActivity.KEY_STATE, state);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, SSOLoginActivity.class);
        intent.putExtra(SSOLoginActivity.KEY_CODE, getIntent().getStringExtra(SSOLoginActivity.KEY_CODE));
        intent.putExtra(SSOLoginActivity.KEY_STATE, getIntent().getStringExtra(SSOLoginActivity.KEY_STATE));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
