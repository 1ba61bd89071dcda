/*
 * Hosts the login screen. Static start helpers launch it plainly, for a result, with a login
 * context or with an invite email, and onCreate passes those extras to the LoginView in
 * view_login. When the forgot-password or change-password screen started from here reports
 * success, the same result is set and this activity finishes, so the caller receives it directly.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sydato.android.R;
import com.sydato.module_common.activity.ObservableActivity;

public class LoginActivity extends ObservableActivity {

    private static final String KEY_LOGIN_CONTEXT = "login_context";
    private static final String KEY_EMAIL = "email";

    private String loginContext;
    private String email;

    public static void start(Context context) {
        Intent i = new Intent(context, LoginActivity.class);
        // FORWARD_RESULT hands this activity's result to whatever activity the caller was due to
        // reply to; NEW_TASK lets a non-Activity context start it.
        i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public static void startForResult(Activity activity, int requestCode) {
        Intent i = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(i, requestCode);
    }

    public static void startForResult(Activity activity, int requestCode, String loginContext) {
        Intent i = new Intent(activity, LoginActivity.class);
        i.putExtra(KEY_LOGIN_CONTEXT, loginContext);
        activity.startActivityForResult(i, requestCode);
    }

    public static void startForResult(Fragment fragment, int requestCode) {
        FragmentActivity fragmentActivity = fragment.getActivity();
        // A detached fragment has no activity, so nothing is started and no result will come.
        if (fragmentActivity != null) {
            Intent i = new Intent(fragmentActivity, LoginActivity.class);
            // Starting through the fragment routes the result to that fragment's onActivityResult
            // rather than the activity's.
            fragmentActivity.
                    startActivityFromFragment(fragment, i, requestCode);
        }
    }

    public static void start(Context context, String loginContext) {
        Intent i = new Intent(context, LoginActivity.class);
        i.putExtra(KEY_LOGIN_CONTEXT, loginContext);
        context.startActivity(i);
    }

    public static void startForResultWithEmail(Activity activity, int requestCode, String email) {
        Intent i = new Intent(activity, LoginActivity.class);
        i.putExtra(KEY_EMAIL, email);
        activity.startActivityForResult(i, requestCode);
    }

    public String getLoginContext() {
        return this.loginContext;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forgot-password passes on RESULT_OK or 648 unchanged and finishes; any other code keeps
        // the login screen open. Change-password passes on only RESULT_OK.
        if (requestCode == CredentialsPresenter.FORGOT_PASSWORD_REQUEST) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
            else if (resultCode == 648) {
                setResult(648);
                finish();
            }
        }

        else if (requestCode == CredentialsPresenter.CHANGE_PASSWORD_REQUEST) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.loginContext = getIntent().getStringExtra(KEY_LOGIN_CONTEXT);
        this.email = getIntent().getStringExtra(KEY_EMAIL);

        setContentView(R.layout.view_login);
        // The cast needs the container view in view_login to be a LoginView.
        LoginView loginView = (LoginView) findViewById(R.id.container);
        loginView.setLoginContext(this.loginContext);
        loginView.setEmail(this.email);
        // A null or empty email means a plain login; any non-empty email switches the view into
        // invite mode.
        loginView.setIsInvite(!TextUtils.isEmpty(this.email));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
