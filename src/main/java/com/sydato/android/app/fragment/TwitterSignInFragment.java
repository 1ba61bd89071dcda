/*
 * Shows Twitter sign-in as a dialog fragment. add() builds it with the sign-in url in its
 * arguments and shows it under the "TWITTER" tag; onCreateView inflates the login layout and
 * passes its content view to SignInFragment.setUpView.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.sydato.android.R;
import com.sydato.android.view.TwitterAuthenticationView;

public class TwitterSignInFragment extends SignInFragment {

    protected static final String TWITTER_FRAGMENT_TAG = "TWITTER";

    /**
     * Shows the dialog immediately and returns the instance, which the caller does not need to
     * show again.
     */
    public static TwitterSignInFragment add(String url, FragmentManager manager) {
        TwitterSignInFragment fragment = new TwitterSignInFragment();

        Bundle args = new Bundle();
        args.putString("url", url);

        fragment.setArguments(args);

        fragment.show(
            manager,
            TWITTER_FRAGMENT_TAG
        );

        return fragment;
    }

    private TwitterAuthenticationView view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View frame = inflater.inflate(R.layout.activity_twitter_login, container, false);
        // The content view is looked up through the ui module's R, not this app's R.
        view = frame.findViewById(com.sydato.ui.R.id.content);

        setUpView(view);

        return frame;
    }

    /**
     * Returns the same tag that add() uses, so the fragment can be found in the FragmentManager.
     */
    @Override
    public String getFragmentTag() {
        return TWITTER_FRAGMENT_TAG;
    }
}
