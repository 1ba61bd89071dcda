/*
 * Hosts the email sign-up pager in SignUpContainerView and forwards back presses, creation and
 * state saving to it. Callers can start it plainly, with sign-up data handed over as a sticky
 * EventBus event, or after queuing an analytics event that SignUpPresenter later reads. finish
 * clears the sticky data so a later launch does not pick it up.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.CreateUserDataImpl;
import com.sydato.module_common.activity.ObservableActivity;

import org.greenrobot.eventbus.EventBus;

public class SignUpActivity extends ObservableActivity {
    private SignUpContainerView view;

    public static void start(final Context context) {
        Intent intent = new Intent(context, SignUpActivity.class);
        // FLAG_ACTIVITY_FORWARD_RESULT passes the caller's pending result target on to this
        // activity, so a result set here reaches whoever started the caller.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        context.startActivity(intent);
    }

    public static void start(Context context, CreateUserData createUserData) {
        Intent intent = new Intent(context, SignUpActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        // Posted before the launch so SignUpContainerView finds it when attached and skips ahead
        // if it carries credentials.
        EventBus.getDefault().postSticky(createUserData);
        context.startActivity(intent);
    }

    public static void start(Context context, String loginContext) {
        AnalyticsTrackerUtil.enqueueTrackingEvent(
            new TrackerEventBuilder()
                .setEvent("GuideUserSignup")
                .addProperty("context", loginContext)
                .build()
        );

        SignUpActivity.start(context);
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SignUpActivity.class), requestCode);
    }

    @Override
    public void finish() {
        // Clears data posted by start or by SignUpPresenter.needCreateUser. Sticky events are
        // keyed by exact class, so only a CreateUserDataImpl is removed.
        EventBus.getDefault().removeStickyEvent(CreateUserDataImpl.class);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Only a false from the pager's back falls through to the default handling, which closes
        // the activity.
        boolean isHandled = view.back();
        if (!isHandled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signup);

        view = (SignUpContainerView) findViewById(R.id.container);
        view.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        view.onSaveInstanceState(outState);
    }

}
