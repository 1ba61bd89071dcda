package com.sydato.permissions;

import com.sydato.models.PermissionResponse;
import com.sydato.rest.rest.BuilderAuthAPI;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface PermissionsApi {
    @GET("service/v2/guides/{product_identifier}/permissions/")
    @BuilderAuthAPI
    Call<PermissionResponse> getPermissions(@Path("product_identifier") String productIdentifier);
}
