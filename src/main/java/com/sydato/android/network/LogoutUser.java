/*
 * Sends a logout call for the current session through the shared request queue. The static logout
 * helper builds the request and hands it to RequestQueue. The constructor reads the session JWT
 * and creates the account API. The queue later calls execute, then onSuccess or onError with its
 * outcome. Network failures ask the queue to retry, and other failures are parsed into an
 * ErrorResponse that onError passes to AccountUtil's not-authorized handling.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.util.AccountUtil;
import com.sydato.models.ErrorResponse;
import com.sydato.models.ServerResponseImpl;
import com.sydato.persistence.BaseSessionState;
import com.sydato.rest.ApiUtil;
import com.sydato.rest.ErrorResponseUtil;
import com.sydato.rest.RequestQueue;
import com.sydato.rest.requestqueue.Request;
import com.sydato.rest.requestqueue.Response;

import retrofit.RetrofitError;

public class LogoutUser implements Request<ServerResponseImpl, ErrorResponse> {

    private final Context context;
    private final String jwt;
    private AccountApi api;

    public LogoutUser(Context context) {
        this.context = context;
        // The token is read once here, so a retried request keeps sending the token that was
        // current when it was built.
        this.jwt = BaseSessionState.getInstance().getData();
        api = ApiUtil.newApi(this.context, AccountApi.class);
    }

    public static void logout(Context context) {
        LogoutUser logoutUser = new LogoutUser(context);
        RequestQueue.getInstance().queue(logoutUser);
    }

    @Override
    public Response<ServerResponseImpl, ErrorResponse> execute() {
        try {
            return Response.success(api.logout(jwt, ""));
        } catch (RetrofitError e) {
            // Network errors become a retry rather than an error, so onError is not reached for
            // them.
            if (e.isNetworkError()) {
                return Response.retry();
            }
            e.printStackTrace();
            return Response.error(ErrorResponseUtil.parseError(e));
        }
    }

    @Override
    public void onSuccess(ServerResponseImpl serverResponse) {
    }

    @Override
    public void onError(ErrorResponse response) {
        AccountUtil.consumeNotAuthorizedError(context, response, true);
    }

    @Override
    public void onPreExecute() {
    }
}
