/*
 * Unlinks one linked account through the request queue by calling the linked-accounts API with the
 * account's provider and uuid. execute turns any exception into an error message. The success and
 * error callbacks forward to a listener when one is set.
 */
package com.sydato.android.network;

import com.sydato.models.UserAccount;
import com.sydato.rest.requestqueue.Request;
import com.sydato.rest.requestqueue.Response;

public class UnlinkAccountRequest implements Request<Object, String> {

    private final LinkedAccountsApi mApi;
    private final UserAccount mAccount;
    private Listener mListener;

    public interface Listener {
        void onUnlinkError(String error);
        void onUnlinkSuccess();
    }

    public UnlinkAccountRequest(UserAccount account, LinkedAccountsApi api, Listener listener) {
        mApi = api;
        mAccount = account;
        mListener = listener;
    }

    @Override
    public Response<Object, String> execute() {
        try {
            mApi.unlinkAccount(mAccount.getProvider(), mAccount.getUuid());
            // The API call's return value is not used; success carries a placeholder object.
            return Response.success(new Object());
        } catch(Exception e) {
            // String concatenation turns a null exception message into the text "null", so the
            // error string passed on is never null.
            return Response.error(e.getMessage() + "");
        }
    }

    @Override
    public void onPreExecute() {
        // no op
    }

    @Override
    public void onSuccess(Object result) {
        // With no listener the outcome is dropped silently, and the same holds for errors.
        if(mListener != null) {
            mListener.onUnlinkSuccess();
        }
    }

    @Override
    public void onError(String error) {
        if(mListener != null) {
            mListener.onUnlinkError(error);
        }
    }
}
