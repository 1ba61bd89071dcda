/*
 * Two-page pager for email sign-up, with pages built by makeViewA (SignUpView) and makeViewB
 * (TermsAgreementView); each page is inflated once and cached. It moves forward when the
 * credentials presenter posts NeedCreateUserEvent or the terms page reports agreement. It moves
 * back on BackEvent or the terms close button. EventBus delivery is live only while the view is
 * attached. On attach, a sticky CreateUserDataImpl either advances the pager or, if it has no
 * credentials, is dropped.
 */
package com.sydato.android.registration;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.CreateUserDataImpl;
import com.sydato.android.view.DualViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignUpContainerView extends DualViewPager implements TermsAgreementView.Listener {
    private static final String KEY_CURRENT_PAGE = "signUpCurrentPage";

    private SignUpView signUpView;
    private TermsAgreementView termsAgreementView;

    public SignUpContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With only two pages, a limit of 2 keeps both attached whichever one is showing.
        setOffscreenPageLimit(2);
    }

    @Override
    public void onCloseClicked() {
        back();
    }

    @Override
    public void onAgreeClicked() {
        next();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach ties event delivery to the view's time in
        // the window; the sticky check runs after registration.
        EventBus.getDefault().register(this);
        showCompleteProfileIfNeeded();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CredentialsPresenter.BackEvent event) {
        back();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CredentialsPresenter.NeedCreateUserEvent event) {
        // Advances only from the first page so a repeated event does not move past the terms page,
        // then resets the terms view.
        if (getCurrentItem() == 0) {
            next();
            termsAgreementView.reset();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // With no bundle there is nothing to restore, so the method returns before the child views
        // are handed any state.
        if (savedInstanceState == null) {
            // ONLY if this is the first view is created should we trigger
            // the event that we've started at flow
            fireFlowStartedEvent();
            return;
        } else {
            boolean containsPage = savedInstanceState.containsKey(KEY_CURRENT_PAGE);
            if (containsPage) {
                // false jumps to the saved page without animating.
                setCurrentItem(savedInstanceState.getInt(KEY_CURRENT_PAGE), false);
            }
        }
        // Builds or reuses each child and gives it the same bundle that onSaveInstanceState
        // filled.
        makeViewA(getContext()).onCreate(savedInstanceState);
        makeViewB(getContext()).onCreate(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_CURRENT_PAGE, getCurrentItem());
        // A child that was never built is null and is skipped; each child writes its own keys into
        // the shared bundle.
        if (termsAgreementView != null) {
            termsAgreementView.onSaveInstanceState(outState);
        }
        if (signUpView != null) {
            signUpView.onSaveInstanceState(outState);
        }
    }

    private void fireFlowStartedEvent() {
        AnalyticsTrackerUtil.trackEvent(
            new TrackerEventBuilder()
                .setEvent("AccountSetupFlowInitiated")
                .addProperty("setup_method", "email")
                .build()
        );
    }

    private View inflate(Context context, int layoutRes) {
        // Passing this as parent gives correct layout params, while false leaves adding the page
        // to the pager.
        return LayoutInflater.from(context).inflate(
            layoutRes,
            this,
            false
        );
    }

    private void showCompleteProfileIfNeeded() {
        CreateUserData createUserData = EventBus
            .getDefault()
            .getStickyEvent(CreateUserDataImpl.class);

        // Example: data posted by SignUpActivity.start with credentials moves the pager forward
        // one page; the same data without credentials is removed and the pager stays put.
        if (createUserData != null && createUserData.getCredentials() == null) {
            // data left over without credentials: discard it
            EventBus.getDefault().removeStickyEvent(CreateUserDataImpl.class);
        } else if (createUserData != null) {
            next();
        }
    }

    @Override
    protected SignUpView makeViewA(Context context) {
        // Created lazily and cached, so repeated calls from onCreate and the pager return the same
        // instance.
        if (signUpView == null) {
            signUpView = (SignUpView) inflate(context, R.layout.view_signup);
            signUpView.setSignUpFlow(SignUpMetrics.SignUpFlow.EMAIL);
        }
        return signUpView;
    }

    @Override
    protected TermsAgreementView makeViewB(Context context) {
        if (termsAgreementView == null) {
            termsAgreementView = (TermsAgreementView) inflate(context, R.layout.view_terms_agreement);
            termsAgreementView.setOnAgreementListener(this);
            termsAgreementView.signUpFlow = SignUpMetrics.SignUpFlow.EMAIL;
        }
        return termsAgreementView;
    }

}
