/*
 * Read-only view of the credentials, initial data and provider used to create a user.
 */
package com.sydato.android.model;

import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;

public interface CreateUserData {
    Credentials getCredentials();
    ErrorResponse.ErrorDoesNotExistData.InitialData getInitialData();
    Provider getProvider();
}
