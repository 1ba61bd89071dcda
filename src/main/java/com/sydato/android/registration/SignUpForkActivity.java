/*
 * Entry screen offering email sign-up, login or a provider; the buttons in SignUpForkView launch
 * child activities using this class's request codes. The starters build the same explicit intent,
 * optionally adding a login context string or a pending intent extra. The fragment variants route
 * the result to the fragment. When a child returns, onActivityResult finishes this screen as OK or
 * CANCELED and, on OK, launches any pending intent read in onCreate.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sydato.android.R;
import com.sydato.module_common.activity.ObservableActivity;

/**
 * Activity which serves as a fork - give user option for provider login/sign up or email sign up.
 */
public class SignUpForkActivity extends ObservableActivity {
    private static final String KEY_LOGIN_CONTEXT = "loginContext";
    private static final String KEY_PENDING_INTENT = "pendingIntent";

    /**
     * Request code for login response.
     */
    public static final int LOGIN_REQUEST = 10;

    /**
     * Request code when starting a signUp flow from this forked activity.
     */
    public static final int SIGNUP_REQUEST = 647;

    /**
     * Read from the launch extra in onCreate; null when none was supplied.
     */
    @Nullable
    private Intent pendingIntent;

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = getIntent(activity);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Fragment fragment, int requestCode) {
        FragmentActivity activity = fragment.getActivity();
        // A detached fragment has no activity, and in that case nothing is launched.
        if (activity != null) {
            Intent intent = getIntent(activity);
            // startActivityFromFragment delivers the result to the fragment rather than to the
            // activity.
            activity.startActivityFromFragment(fragment, intent, requestCode);
        }
    }

    public static void startForResult(Activity activity, int requestCode, String context) {
        Intent intent = getIntent(activity);
        intent.putExtra(KEY_LOGIN_CONTEXT, context);

        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Fragment fragment, int requestCode, String context) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            Intent intent = getIntent(activity);
            intent.putExtra(KEY_LOGIN_CONTEXT, context);
            activity.startActivityFromFragment(fragment, intent, requestCode);
        }
    }

    public static void start(Context context) {
        Intent intent = getIntent(context);
        // Forwards the caller's result target, so this screen's result goes to whoever started the
        // caller.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        context.startActivity(intent);
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, SignUpForkActivity.class);
    }

    public static Intent getIntent(Context context, Intent pendingIntent) {
        Intent intent = getIntent(context);
        intent.putExtra(SignUpForkActivity.KEY_PENDING_INTENT, pendingIntent);

        return intent;
    }

    @Nullable
    public String getLoginContext() {
        // Null when launched without a context; SignUpForkView then uses the LoginActivity starter
        // that takes no context.
        if (getIntent().hasExtra(KEY_LOGIN_CONTEXT)) {
            return getIntent().getStringExtra(KEY_LOGIN_CONTEXT);
        }

        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 20 is the one SignUpPresenter.needPasswordChange passes to
        // TermsAgreementActivity. Result code 648 closes this screen as cancelled, RESULT_OK
        // closes it as successful, and any other result leaves it open.
        if (requestCode == LOGIN_REQUEST || requestCode == SIGNUP_REQUEST || requestCode == 20) {
            if (resultCode == 648) {
                setResult(RESULT_CANCELED);
                finish();
            } else if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();

                if (pendingIntent != null) {
                    // Started after finish is requested, so the fork does not stay beneath the
                    // pending screen.
                    startActivity(pendingIntent);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_signup_fork);

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (this.getIntent().hasExtra(KEY_PENDING_INTENT)) {
            pendingIntent = getIntent().getParcelableExtra(KEY_PENDING_INTENT);
        }
    }

}
