/*
 * Base for sign-in screens hosted in an AuthenticationWebView; a subclass supplies the layout,
 * which must hold that view under R.id.content or the cast fails. onCreateView gives the view the
 * sign-in state and this fragment, then calls setUpView.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.view.AuthenticationWebView;
import com.sydato.ui.R;

public abstract class WebViewSignInFragment extends SignInFragment {

    protected static final String TAG = "WebViewSignInFragment";
    private AuthenticationWebView view;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    protected abstract int getLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        this.view = (AuthenticationWebView) view.findViewById(R.id.content);
        this.view.setState(getState());
        this.view.setFragment(this);
        setUpView(this.view);
        return view;
    }
}
