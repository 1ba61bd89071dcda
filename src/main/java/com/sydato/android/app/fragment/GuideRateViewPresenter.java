/*
 * Presenter that pushes rating data into its Listener. fetchTotalRating asks the rating API
 * asynchronously for the server totals, while fetchUserRating reads the stored user rating
 * synchronously. getPublicId and getVersion build the storage key that RateDialogFragment also
 * uses when it writes the rating this class reads.
 */
package com.sydato.android.app.fragment;

import com.sydato.android.app.activity.guide.details.DetailsContext;
import com.sydato.android.model.Ratings;
import com.sydato.android.network.RateApi;
import com.sydato.persistence.RatingPreferences;
import com.sydato.rest.rest.RetrofitProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The ratings of the object a details screen shows: the overall rating from the server and the user's own,
 * kept per object and guide version.
 */
public class GuideRateViewPresenter {

    public interface Listener {
        void onRatingFailed();

        void setTotalRating(Ratings ratings, boolean animateToValue);

        void setUserRating(int rating);
    }

    private final Listener listener;
    private final RatingPreferences preferences;
    private final DetailsContext context;
    /**
     * Zero totals until a fetch succeeds; a failed fetch leaves the previous value in place.
     */
    private Ratings totalRating = new Ratings(0, 0);

    public GuideRateViewPresenter(Listener listener, RatingPreferences preferences, DetailsContext context) {
        this.listener = listener;
        this.preferences = preferences;
        this.context = context;
    }

    static String getPublicId(DetailsContext context) {
        // Joins type and id with a colon, e.g. type T and id 5 give "T:5".
        return context.getType() + ":" + context.getId();
    }

    static long getVersion(DetailsContext context) {
        // A null guide version counts as 0, so a guide without a version stores and reads ratings
        // under version 0.
        return context.guide.getGuideVersion() == null ? 0 : context.guide.getGuideVersion();
    }

    public Ratings getTotalRating() {
        return totalRating;
    }

    public void fetchTotalRating() {
        RetrofitProvider.newBuilderApi(RateApi.class)
                .getRatings(context.guide.getProductIdentifier(), context.getId(), context.getType())
                .enqueue(new Callback<Ratings>() {
                    @Override
                    public void onResponse(Call<Ratings> call, Response<Ratings> response) {
                        // A non-2xx reply or an empty body is handled like a network failure.
                        if (response.isSuccessful() && response.body() != null) {
                            totalRating = response.body();
                            // Passes true for animateToValue because these totals are freshly
                            // fetched.
                            listener.setTotalRating(totalRating, true);
                        } else {
                            listener.onRatingFailed();
                        }
                    }

                    @Override
                    public void onFailure(Call<Ratings> call, Throwable t) {
                        listener.onRatingFailed();
                    }
                });
    }

    public void fetchUserRating() {
        // Read from local preferences only; no network call is made.
        listener.setUserRating(preferences.getUserRating(getPublicId(context), getVersion(context)));
    }
}
