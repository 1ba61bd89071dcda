package com.sydato.android.app.activity;

import android.os.Bundle;

import com.sydato.android.app.fragment.SignInFragment;
import com.sydato.android.app.fragment.TwitterSignInFragment;
import com.sydato.android.controller.TwitterClient;
import com.sydato.android.messaging.event.TwitterLoginFailed;
import com.sydato.android.network.Task;
import com.sydato.module_common.activity.GuidebookActivity;

import twitter4j.TwitterException;

/**
 * Signs the user in to Twitter: shows Twitter's sign-in page and trades the verifier it redirects with for
 * an access token.
 */
public class TwitterLoginActivity extends GuidebookActivity implements SignInFragment.Listener {

    private TwitterSignInFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Task<String>() {
            @Override
            protected String execute() {
                try {
                    return TwitterClient.getAuthenticationUrl();
                } catch (TwitterException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute() {
                if (hasResult()) {
                    fragment = TwitterSignInFragment.add(getResult(), getSupportFragmentManager());
                    fragment.setListener(TwitterLoginActivity.this);
                } else {
                    onError(null);
                }
            }
        }.queue();
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onError(String message) {
        new TwitterLoginFailed().post();
        finish();
    }

    @Override
    public void onVerifierReceived(final String verifier) {
        SignInFragment.remove(getSupportFragmentManager(), fragment.getFragmentTag());
        new Task<Boolean>() {
            @Override
            protected Boolean execute() {
                try {
                    TwitterClient.signIn(getApplicationContext(), verifier);
                    return true;
                } catch (TwitterException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute() {
                if (hasResult()) {
                    finish();
                } else {
                    onError(null);
                }
            }
        }.queue();
    }
}
