/*
 * Shows a sign-in prompt over a guide preview. start passes the guide id and launch URI as extras
 * with a fade-in animation. onCreate inflates the layout through LayoutInterceptor, logs a
 * presented event, and wires a LoginForPreviewPresenter to the container view with those extras.
 * It finishes when a login, sign-up or password flow returns RESULT_OK or 648, or when a touch
 * lands outside the container.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.activity.LayoutInterceptor;
import com.sydato.module_common.activity.ObservableActivity;

public class LoginForPreviewActivity extends ObservableActivity {

    /**
     * Request codes matched in onActivityResult alongside the two password request codes.
     */
    public static final int LOGIN_REQUEST = 10;
    public static final int SIGNUP_REQUEST = 647;

    private long guideId;

    /**
     * Global bounds of the container, captured on each ACTION_DOWN and used by later events of the
     * same gesture.
     */
    private Rect rect;
    private String launchUri;
    private LoginForPreviewView view;
    private LoginForPreviewPresenter presenter;

    /**
     * Never set to true here, so the root view always starts visible.
     */
    private boolean startGone = false;
    private View rootView;

    private View createView() {
        return inflate(getLayoutInflater(), (ViewGroup) getWindow().getDecorView(),
                R.layout.login_for_preview_activity);
    }

    private View inflate(LayoutInflater parent, ViewGroup root, int id) {
        // Cloning binds the inflater to this activity and lets LayoutInterceptor change the clone
        // without touching the shared inflater; attachToRoot is false so setContentView does the
        // attaching.
        LayoutInflater inflater = parent.cloneInContext(this);
        LayoutInterceptor.apply(inflater);
        return inflater.inflate(id, root, false);
    }

    private void setView() {
        setContentView(createView());
    }

    public static void start(Context context, long guideId, String launchUri) {
        Intent intent = new Intent(context, LoginForPreviewActivity.class);
        intent.putExtra("guide_id", guideId);
        intent.putExtra("launch_uri", launchUri);

        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context,
                R.anim.fade_in, R.anim.hold);
        Bundle bundle = options.toBundle();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextCompat.startActivity(context, intent, bundle);
    }

    private void trackLoginPreviewScreenPresentedEvent() {
        TrackerEvent event =
                new TrackerEventBuilder()
                        .setEvent("GuidePreviewSignInViewPresented")
                        .build();

        AnalyticsTrackerUtil.trackEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == LOGIN_REQUEST
                || requestCode == SIGNUP_REQUEST
                || requestCode == CredentialsPresenter.FORGOT_PASSWORD_REQUEST
                || requestCode == CredentialsPresenter.CHANGE_PASSWORD_REQUEST) {

            // 648 becomes RESULT_CANCELED for the caller and RESULT_OK passes through; other codes
            // leave the prompt open.
            if (resultCode == 648) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            } else if (resultCode == RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView();

        // Defaults to -1 when the extra is missing.
        guideId = getIntent().getLongExtra("guide_id", -1);
        launchUri = getIntent().getStringExtra("launch_uri");

        rootView = findViewById(R.id.rootView);
        rootView.setVisibility(startGone ? View.GONE : View.VISIBLE);

        view = (LoginForPreviewView) findViewById(R.id.container);
        presenter = new LoginForPreviewPresenter(view);

        trackLoginPreviewScreenPresentedEvent();

        view.init(presenter, guideId, launchUri);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only sees touches that no view consumed. Example: with container
        // bounds (100,200)-(900,1400), an ACTION_MOVE at (50,300) falls outside and finishes the
        // activity; a touch with no prior ACTION_DOWN does nothing because rect is still null.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            rect = new Rect();
            view.getGlobalVisibleRect(rect);
        } else if (rect != null && !rect.contains((int) event.getX(), (int) event.getY())) {
            finish();
        }

        return super.onTouchEvent(event);
    }
}
