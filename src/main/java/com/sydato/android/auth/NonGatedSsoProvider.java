/*
 * Offers the current space's SSO as a Provider, and reads the space from SpacesManager on each
 * call so values follow the space current at the time. getCredentials registers an observer on the
 * activity, then starts SSOLoginActivity with the login url. The observer ignores other request
 * codes and unregisters on the first matching result. It then reports either the credentials from
 * the result data or a cancel. Subclasses change the login url and the provider name.
 */
package com.sydato.android.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.app.activity.SSOLoginActivity;
import com.sydato.android.controller.ProviderListener;
import com.sydato.android.view.Provider;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;

/**
 * Sign-in through the current space's SSO login page (a space whose SSO is offered beside the Guidebook
 * login); its credentials are the code the page redirects back with.
 */
public class NonGatedSsoProvider implements Provider {

    /**
     * Lets the observer pick out this login's result among the others the activity receives.
     */
    private static final int SSO_LOGIN_REQUEST = 13;

    private final ObservableActivity activity;

    public NonGatedSsoProvider(ObservableActivity activity) {
        this.activity = activity;
    }

    protected Space getSpace() {
        return SpacesManager.get().getCurrentSpace();
    }

    protected String getLoginUrl() {
        return getSpace().getSsoUrl();
    }

    @Override
    public String getProvider() {
        return "sso";
    }

    @Override
    public String getTitle() {
        return getSpace().getSsoLoginDisplayName();
    }

    @Override
    public boolean isEnabled(Context context) {
        return true;
    }

    @Override
    public void setIcon(ImageView icon) {
        icon.setImageResource(R.drawable.ic_spaces_filled);
    }

    @Override
    public String getDescriptionString(Context context) {
        // Example: a space titled "Campus Login" gets that name put into the
        // THIRD_PARTY_AUTH_LOGIN_BUTTON text.
        return context.getString(R.string.THIRD_PARTY_AUTH_LOGIN_BUTTON, getTitle());
    }

    @Override
    public void getCredentials(final ProviderListener listener) {
        // Registered before the activity starts, so the result cannot arrive before anyone
        // listens.
        activity.activityObservable.register(new ActivityDelegate.Observer() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode != SSO_LOGIN_REQUEST) {
                    // Returning false leaves the result to the activity's other observers.
                    return false;
                }
                // Unregistering first means a later result with the same code does not reach this
                // listener again.
                activity.activityObservable.unregister(this);
                // RESULT_OK without data counts as a cancel.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    listener.onCredentialsReceived(NonGatedSsoProvider.this, SSOLoginActivity.getCredentials(data));
                } else {
                    listener.onCancelled();
                }
                // True marks the result as handled.
                return true;
            }
        });
        activity.startActivityForResult(SSOLoginActivity.makeIntent(activity, getLoginUrl()), SSO_LOGIN_REQUEST);
    }

    @Override
    public int getButtonId() {
        return R.id.customProviderButton;
    }
}
