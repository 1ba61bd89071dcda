package com.sydato.android.home;

import com.sydato.persistence.home.HomeGuide;
import com.sydato.rest.rest.BuilderAuthAPI;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GuideApi {

    @BuilderAuthAPI
    @GET("api/guides/{guide_id}/details/")
    Call<HomeGuide> getGuideDetails(@Path("guide_id") int guideUid, @Query("locale") String locale);

    @BuilderAuthAPI
    @GET("service/v5/redeem-passphrase/")
    Call<HomeGuide> redeemGuide(@Query("passphrase") String passphrase, @Query("locale") String locale);
}
