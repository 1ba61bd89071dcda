/*
 * Wraps the Retrofit AccountApi to link and unlink accounts. Each call reads the current session
 * from BaseSessionState at call time, so it needs a signed-in session.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.model.Credentials;
import com.sydato.android.model.LinkAccountResponse;
import com.sydato.persistence.BaseSessionState;
import com.sydato.rest.ApiUtil;

import retrofit.mime.TypedString;

public class LinkedAccountsApi {

    private final Context context;
    private final AccountApi api;

    public LinkedAccountsApi(Context context) {
        this.context = context;
        api = ApiUtil.newApi(context, AccountApi.class);
    }

    public LinkAccountResponse linkAccount(String provider, Credentials credentials) {
        String packageName = context.getPackageName();
        String session = BaseSessionState.getInstance().getData();
        // The provider, app package name and credentials query string are each sent as a
        // TypedString body.
        return api.linkAccount(session, new TypedString(provider), new TypedString(packageName),
                new TypedString(credentials.toQuery()));
    }

    public void unlinkAccount(String currentUserId, String provider) {
        String session = BaseSessionState.getInstance().getData();
        api.unlinkAccount(session, currentUserId, provider);
    }
}
