/*
 * Subclasses supply the web view and pass it to setUpView, which makes this fragment its listener
 * and loads the "url" argument. The view's error and verifier callbacks and the dialog's cancel
 * are forwarded to the optional Listener.
 */
package com.sydato.android.app.fragment;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sydato.android.view.BaseAuthenticationWebView;

/**
 * A dialog showing a provider's sign-in page (argument "url") in an authentication web view, which hands back
 * the verifier the provider redirects with.
 */
public abstract class SignInFragment extends DialogFragment implements BaseAuthenticationWebView.Listener {

    public interface Listener {
        void onCancel();

        void onError(String message);

        void onVerifierReceived(String verifier);
    }

    /**
     * Optional: each forwarding method checks it for null, so callbacks arriving without a
     * listener are dropped.
     */
    private Listener listener;

    /**
     * Does nothing when no fragment has the tag. commitAllowingStateLoss lets the removal go
     * through even after the manager's state has been saved.
     */
    public static void remove(FragmentManager manager, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public abstract String getFragmentTag();

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    protected String getState() {
        // Null when the fragment has no arguments bundle or no "state" entry.
        return getArguments() == null ? null : getArguments().getString("state");
    }

    protected void setUpView(BaseAuthenticationWebView view) {
        view.setListener(this);
        // Needs an arguments bundle holding "url"; without a bundle this call throws.
        view.loadUrl(getArguments().getString("url"));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The DialogFragment handles the cancel first; the listener is told afterwards.
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onError(String failureMessage) {
        if (listener != null) {
            listener.onError(failureMessage);
        }
    }

    @Override
    public void onVerifierReceived(String verifier) {
        if (listener != null) {
            listener.onVerifierReceived(verifier);
        }
    }
}
