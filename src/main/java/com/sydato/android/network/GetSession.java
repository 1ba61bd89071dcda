/*
 * Signs a user in and tells a Listener how it went. getRequest builds a LoginRequest from the
 * credentials, the provider name and the app's package name. A success either asks the listener
 * for a password change or records the signed-in user through AppStateUtil and then calls
 * onFinished. Errors saying the user does not exist become onNeedCreateUser calls, carrying a
 * CreateUserDataImpl that bundles the same provider and credentials; other errors go to onError. A
 * cancel is reported as onFinished, so the listener cannot tell it apart from a completed sign-in.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.CreateUserDataImpl;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.GuidebookCredentials;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.util.AppStateUtil;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;

public class GetSession extends ApiRequestAsync<UserSignInResponse> {

    private final Credentials credentials;
    private final Provider provider;
    private final Listener listener;
    private final Context context;

    /**
     * Implemented by the objects that are interested in the result of the request.
     */
    public interface Listener {
        void onFinished();
        void onError(ErrorResponse error);
        void onNeedPasswordChange(UserSignInResponse.Data data, String password);
        void onNeedCreateUser(CreateUserData createUserData);
    }

    /**
     * @param credentials is sent to backend in `login` method.
     * @param provider represents the type of request we're making.
     */
    public GetSession(Credentials credentials, Provider provider, Listener listener, Context context) {
        this.credentials = credentials;
        this.provider = provider;
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected ApiRequest<UserSignInResponse> getRequest() {
        return makeRequest(credentials);
    }

    @Override
    protected void onStart() {

    }

    @Override
    protected void onCancel() {
        if (listener != null) {
            listener.onFinished();
        }
    }

    @Override
    protected void onError(ErrorResponse error) {
        if (listener == null) {
            return;
        }

        // For the "guidebook" provider, any error other than NOT_AUTHORIZED and INVALID_INPUT ends
        // here: DOES_NOT_EXIST asks to create the user with empty initial data, and anything else,
        // including DOES_NOT_EXIST_DATA, goes to onError. NOT_AUTHORIZED and INVALID_INPUT fall
        // through to the general branch below, where they also reach onError.
        if (provider.getProvider().equals("guidebook")
                && error.getType() != ErrorResponse.TYPE.NOT_AUTHORIZED
                && error.getType() != ErrorResponse.TYPE.INVALID_INPUT) {
            if (error.getType() == ErrorResponse.TYPE.DOES_NOT_EXIST) {
                listener.onNeedCreateUser(makeUserData(new ErrorResponse.ErrorDoesNotExistData.InitialData()));
            } else {
                listener.onError(error);
            }
            return;
        }

        if (error.getType() == ErrorResponse.TYPE.DOES_NOT_EXIST) {
            listener.onNeedCreateUser(makeUserData(new ErrorResponse.ErrorDoesNotExistData.InitialData()));
        } else if (error.getType() == ErrorResponse.TYPE.DOES_NOT_EXIST_DATA) {
            // The cast relies on every DOES_NOT_EXIST_DATA error being an ErrorDoesNotExistData
            // instance; otherwise it throws ClassCastException.
            ErrorResponse.ErrorDoesNotExistData errorDoesNotExistData = (ErrorResponse.ErrorDoesNotExistData) error;
            ErrorResponse.ErrorDoesNotExistData.InitialData data = errorDoesNotExistData.getData();
            // Unlike the DOES_NOT_EXIST case, the create-user data here carries the initial data
            // the server sent with the error.
            listener.onNeedCreateUser(makeUserData(data));
        } else {
            listener.onError(error);
        }
    }

    @Override
    protected void onSuccess(UserSignInResponse result) {
        // A password change is only requested for GuidebookCredentials. In that branch
        // AppStateUtil.onUserSignedIn is not called, and the plain password is handed to the
        // listener so it can complete the change.
        if (credentials instanceof GuidebookCredentials && result.getData().isPasswordChangeNeeded()) {
            if (listener != null) {
                GuidebookCredentials guidebookCredentials = (GuidebookCredentials) credentials;
                listener.onNeedPasswordChange(result.getData(), guidebookCredentials.getPassword());
            }
        } else {
            // The signed-in state is recorded even when no listener is attached.
            AppStateUtil.onUserSignedIn(result.getData(), context);
            if (listener != null) {
                listener.onFinished();
            }
        }
    }

    private LoginRequest makeRequest(Credentials credentials) {
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setCredentials(credentials.toQuery());
        loginRequest.setProvider(provider.getProvider());
        // The app's package name is sent as the bundle id.
        loginRequest.setBundleId(context.getPackageName());
        return loginRequest;
    }

    private CreateUserDataImpl makeUserData(ErrorResponse.ErrorDoesNotExistData.InitialData data) {
        CreateUserDataImpl createUserData = new CreateUserDataImpl();
        createUserData.setProvider(this.provider);
        createUserData.setCredentials(this.credentials);
        createUserData.setData(data);
        return createUserData;
    }

}
