/*
 * Retrofit interface for the home feed endpoints: the space feed as an Rx stream, and paged guide,
 * category, upcoming and search results as Calls. Each method carries @BuilderAuthAPI, which the
 * API builder in use reads. Paged endpoints take a full next-page URL via @Url.
 */
package com.sydato.android.home.feed;

import com.sydato.android.home.feed.model.HomeFeedItem;
import com.sydato.models.PaginatedResponse;
import com.sydato.persistence.home.Category;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.rest.rest.BuilderAuthAPI;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface HomeFeedApi {

    @BuilderAuthAPI
    @GET
    Call<PaginatedResponse<HomeGuide>> getMoreGuides(@Url String url);

    /**
     * Feed without location; HomeFeedFetcher uses it when either coordinate is missing.
     */
    @BuilderAuthAPI
    @GET("api/space-home/{space_uid}/")
    Observable<List<HomeFeedItem>> getFeedRx(@Path("space_uid") String spaceUid);

    /**
     * Retrofit leaves out a query parameter whose value is null, so the boxed Double arguments can
     * be absent without sending empty parameters.
     */
    @BuilderAuthAPI
    @GET("api/space-home/{space_uid}/")
    Observable<List<HomeFeedItem>> getFeedRx(@Path("space_uid") String spaceUid, @Query("latitude") Double latitude, @Query("longitude") Double longitude);

    @BuilderAuthAPI
    @GET
    Call<PaginatedResponse<Category>> getCategories(@Url String url);

    /**
     * The category id is an int path segment next to the space uid.
     */
    @BuilderAuthAPI
    @GET("api/space-home/{space_uid}/categories/{category_id}/guides/")
    Call<PaginatedResponse<HomeGuide>> getCategory(@Path("space_uid") String spaceUid, @Path("category_id") int categoryId);

    @BuilderAuthAPI
    @GET("api/space-home/{space_uid}/upcoming-guides/")
    Call<PaginatedResponse<HomeGuide>> getUpcomingGuides(@Path("space_uid") String spaceUid);

    @BuilderAuthAPI
    @GET
    Call<PaginatedResponse<HomeGuide>> getUpcomingGuidesNextPage(@Url String upcomingGuidesNextPageUrl);

    @BuilderAuthAPI
    @GET("service/v5/search/")
    Call<PaginatedResponse<HomeGuide>> searchGuides(@Query("query") String query, @Query("space_uid") String spaceUid);

    /**
     * Same endpoint with a flag that widens the search beyond the given space.
     */
    @BuilderAuthAPI
    @GET("service/v5/search/")
    Call<PaginatedResponse<HomeGuide>> searchGuides(@Query("query") String query, @Query("space_uid") String spaceUid, @Query("search_all_app_spaces") boolean searchAllAppSpaces);

    /**
     * Follows the next-page URL from a previous search response.
     */
    @BuilderAuthAPI
    @GET
    Call<PaginatedResponse<HomeGuide>> searchGuidesNextPage(@Url String searchGuidesNextPageUrl);

}
