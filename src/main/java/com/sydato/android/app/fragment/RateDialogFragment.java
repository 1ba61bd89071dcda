/*
 * A yes/no dialog whose body shows a star bar prefilled with the user's stored rating, next to the
 * current overall rating. rate() sends the chosen stars through the rating API. On success it
 * stores them under the same key GuideRateViewPresenter reads, passes the server's new totals to
 * RefreshListener and dismisses; on any failure it shows a toast and dismisses.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.CurrentRatingTextView;
import com.sydato.android.app.activity.guide.details.DetailsContext;
import com.sydato.android.model.Ratings;
import com.sydato.android.network.RateApi;
import com.sydato.persistence.RatingPreferences;
import com.sydato.rest.rest.RetrofitProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lets the user rate the object of a details screen; the rating is sent to the server, kept as the user's
 * own and the new overall rating handed to the refresh listener.
 */
public class RateDialogFragment extends YesNoDialogFragment {

    public interface RefreshListener {
        void refresh(Ratings ratings);
    }

    private final RefreshListener refreshListener;
    private final RatingPreferences preferences;
    private final DetailsContext context;
    /**
     * The last known totals, replaced whenever setTotalRating is called.
     */
    private Ratings totalRating;

    private RatingBar ratingBar;
    private CurrentRatingTextView currentRatingView;

    public RateDialogFragment(RefreshListener refreshListener, RatingPreferences preferences, DetailsContext context, Ratings totalRating) {
        this.refreshListener = refreshListener;
        this.preferences = preferences;
        this.context = context;
        this.totalRating = totalRating;
    }

    /**
     * These four hooks supply the title, button texts and body layout to YesNoDialogFragment.
     */
    @Override
    public int getTitle() {
        return R.string.RATE_THIS;
    }

    @Override
    public int getPositiveText() {
        return R.string.SUBMIT;
    }

    @Override
    public int getNegativeText() {
        return R.string.CANCEL;
    }

    @Override
    public int getLayout() {
        return R.layout.dialog_rate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ratingBar = view.findViewById(R.id.userRating);
        // Prefills the bar with the stored rating for this object and guide version, keyed the
        // same way as in GuideRateViewPresenter.
        ratingBar.setRating(preferences.getUserRating(GuideRateViewPresenter.getPublicId(context), GuideRateViewPresenter.getVersion(context)));
        currentRatingView = view.findViewById(R.id.currentRating);
        // Applies the totals passed to the constructor now that the text view exists.
        setTotalRating(totalRating, false);
        return view;
    }

    public void setTotalRating(Ratings ratings, boolean animateToValue) {
        totalRating = ratings;
        // The totals are always stored, but shown only once the view exists and at least one
        // rating has been counted; with zero ratings the text is left as it was.
        if (currentRatingView != null && ratings != null && ratings.numRatings > 0) {
            currentRatingView.setText(ratings);
        }
    }

    public void rate() {
        // Fractional stars are truncated, e.g. 3.5 becomes 3.
        final int rating = (int) ratingBar.getRating();
        // Zero stars means nothing was chosen, so the dialog closes without sending a request.
        if (rating <= 0) {
            dismiss();
            return;
        }

        RetrofitProvider.newBuilderApi(RateApi.class)
                .rate(rating, context.getId(), context.getType(), context.guide.getProductIdentifier())
                .enqueue(new Callback<Ratings>() {
                    @Override
                    public void onResponse(Call<Ratings> call, Response<Ratings> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // The local rating is saved only after the server has accepted it.
                            preferences.setUserRating(GuideRateViewPresenter.getPublicId(context),
                                    GuideRateViewPresenter.getVersion(context), rating);
                            refreshListener.refresh(response.body());
                        } else {
                            // Reuses the failure path for a non-2xx reply or an empty body; the
                            // return prevents a second dismiss below.
                            onFailure(call, null);
                            return;
                        }
                        // The reply can arrive after the host's state was saved, when a plain
                        // dismiss() would throw; this variant avoids that.
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onFailure(Call<Ratings> call, Throwable t) {
                        Toast.makeText(context, R.string.RATING_FAILED, Toast.LENGTH_SHORT).show();
                        dismissAllowingStateLoss();
                    }
                });
    }
}
