/*
 * Signs in to the account API with third-party credentials only to find out whether an account
 * exists for them, and reports the outcome through ProviderProfileListener. execute sends a
 * LoginRequest built from the credentials, the provider name and the app package. On success it
 * calls onAccountExists and then queues a logout for the returned token. A DOES_NOT_EXIST_DATA
 * error passes the server's initial profile data to onProfileDataReceived, while other errors,
 * start and cancel produce no callback.
 */
package com.sydato.android.registration;

import android.content.Context;

import com.sydato.android.model.Credentials;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.ApiRequest;
import com.sydato.android.network.ApiRequestAsync;
import com.sydato.android.network.LoginRequest;
import com.sydato.android.network.Task;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;
import com.sydato.rest.ApiUtil;

public class ProviderProfileRequest extends ApiRequestAsync<UserSignInResponse> {
    private final Provider provider;
    private final Context context;
    private final Credentials credentials;
    private AccountApi api;
    private ProviderProfileListener providerProfileListener;

    public ProviderProfileRequest(Credentials credentials, Provider provider, Context context, ProviderProfileListener providerProfileListener) {
        this.credentials = credentials;
        this.provider = provider;
        // Keeps the application context instead of the caller's, and builds the API client from
        // it.
        this.context = context.getApplicationContext();
        this.api = ApiUtil.newApi(this.context, AccountApi.class);
        this.providerProfileListener = providerProfileListener;
    }

    private LoginRequest makeRequest(final Credentials credentials) {
        LoginRequest request = new LoginRequest();
        request.setCredentials(credentials.toQuery());
        request.setProvider(provider.getProvider());
        request.setBundleId(context.getPackageName());
        return request;
    }

    private void postAccountExists() {
        // With no listener, the result is dropped.
        if (null != providerProfileListener) {
            providerProfileListener.onAccountExists(provider);
        }
    }

    private void postProfileDataReceived(ErrorResponse.ErrorDoesNotExistData.InitialData initialData) {
        if(null != providerProfileListener) {
            providerProfileListener.onProfileDataReceived(provider, initialData);
        }
    }

    public void execute() {
        execute(api);
    }

    @Override
    protected ApiRequest<UserSignInResponse> getRequest() {
        return makeRequest(credentials);
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected void onError(ErrorResponse error) {
        // The cast depends on this type check; any other error type is ignored without notifying
        // the listener.
        if (error.getType() == ErrorResponse.TYPE.DOES_NOT_EXIST_DATA) {
            ErrorResponse.ErrorDoesNotExistData errorDoesNotExistData = (ErrorResponse.ErrorDoesNotExistData)error;
            postProfileDataReceived(errorDoesNotExistData.getData());
        }
    }

    @Override
    protected void onStart() {

    }

    @Override
    protected void onSuccess(final UserSignInResponse response) {
        postAccountExists();
        // The sign-in was only a probe, so the token it produced is logged out right after the
        // listener is told.
        new LogoutRequest(response.getData().getJwt()).queue();
    }

    public interface ProviderProfileListener {
        void onAccountExists(Provider provider);
        void onProfileDataReceived(Provider provider, ErrorResponse.ErrorDoesNotExistData.InitialData initialData);
    }

    /**
     * Runs the logout call as a queued Task using the API client of the enclosing request.
     */
    private class LogoutRequest extends Task<Void> {

        private String jwt;

        public LogoutRequest(String jwt) {
            this.jwt = jwt;
        }

        @Override
        protected Void execute() throws Task.Cancelled {
            api.logout(jwt, "");
            return null;
        }
    }
}
