/*
 * Runs a queued request that links an external account to the current user through
 * LinkedAccountsApi. execute turns any exception into a message string. onSuccess and onError pass
 * the outcome to an optional Listener.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.model.Credentials;
import com.sydato.android.model.LinkAccountResponse;
import com.sydato.models.UserAccount;
import com.sydato.rest.requestqueue.Request;
import com.sydato.rest.requestqueue.Response;

import retrofit.RetrofitError;

public class LinkAccountRequest implements Request<LinkAccountResponse, String> {

    private final Credentials mCredentials;
    private final LinkedAccountsApi mApi;
    private final String mProvider;
    private Context mContext;

    private Listener mListener;

    public interface Listener {
        void onLinkError(String message);

        void onLinkSuccess(UserAccount data);
    }

    public LinkAccountRequest(Context context, String provider, Credentials credentials,
                              LinkedAccountsApi accountsApi, Listener listener) {
        mContext = context;
        mProvider = provider;
        mCredentials = credentials;
        mApi = accountsApi;
        mListener = listener;
    }

    @Override
    public Response<LinkAccountResponse, String> execute() {
        // Every exception is caught. The message is the exception's own message; failing that, the
        // HTTP reason phrase of a RetrofitError that has a response; failing that, the exception's
        // toString().
        try {
            LinkAccountResponse data = mApi.linkAccount(mProvider, mCredentials);
            return Response.success(data);
        } catch (Exception e) {
            String message = e.getMessage();
            if (message == null && e instanceof RetrofitError
                    && ((RetrofitError) e).getResponse() != null) {
                message = ((RetrofitError) e).getResponse().getReason();
            }
            if (message == null) {
                message = e.toString();
            }
            return Response.error(message);
        }
    }

    @Override
    public void onSuccess(LinkAccountResponse result) {
        if (mListener != null) {
            // Only the UserAccount inside the response reaches the listener.
            mListener.onLinkSuccess(result.getData());
        }
    }

    @Override
    public void onError(String error) {
        if (mListener != null) {
            mListener.onLinkError(error);
        }
    }

    @Override
    public void onPreExecute() {

    }
}
