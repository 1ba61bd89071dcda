/*
 * Shows the average star rating and a prompt with the user's own rating, and opens a
 * RateDialogFragment on click. A GuideRateViewPresenter fetches both ratings after inflation and
 * calls back through setTotalRating and setUserRating. The dialog reports back through the yes/no,
 * dismiss and refresh listeners. When rating is disabled for the context, the view hides itself
 * and fetches nothing at inflation.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.sydato.android.R;

import com.sydato.android.app.fragment.GuideRateViewPresenter;
import com.sydato.android.app.fragment.RateDialogFragment;
import com.sydato.android.app.fragment.YesNoDialogFragment;
import com.sydato.android.model.Ratings;
import com.sydato.persistence.RatingPreferences;
import com.sydato.ui.themeable.ChameleonGBRelativeLayout;

/**
 * This view displays the overall rating and the user's own rating prompt.
 *
 * When a user clicks on the widget a dialog fragment opens for the user to choose a rating.
 */
public class OverallRatingView extends ChameleonGBRelativeLayout implements
        View.OnClickListener,
        YesNoDialogFragment.YesNoListener,
        YesNoDialogFragment.DismissListener,
        GuideRateViewPresenter.Listener, RateDialogFragment.RefreshListener {

    private RatingBar starRatingView;
    private TextView textView;
    private GuideRateViewPresenter presenter;
    protected final DetailsContext context;
    /**
     * Holds the open dialog, or null when none is showing. onDismiss clears it, and while it is
     * set it receives total-rating updates.
     */
    private RateDialogFragment rateFragment;

    public OverallRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            this.context = null;
        } else {
            this.context = (DetailsContext)context;
            // The presenter and click handling exist only outside edit mode.
            this.presenter = new GuideRateViewPresenter(this, new RatingPreferences(this.context), this.context);
            setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Assumes the DetailsContext wraps a FragmentActivity.
        FragmentActivity activity = (FragmentActivity)context.getBaseContext();
        FragmentManager fm = activity.getSupportFragmentManager();
        // Looks up an existing dialog by the RATE tag first, so repeated taps do not add a second
        // one.
        rateFragment = (RateDialogFragment) fm.findFragmentByTag("RATE");
        if (rateFragment == null) {
            rateFragment = new RateDialogFragment(
                    this,
                    new RatingPreferences(context),
                    context,
                    presenter.getTotalRating()
            );
            rateFragment.setListener(this);
            rateFragment.setDismissListener(this);
            // The tag lets a later click find this dialog; commit schedules the transaction rather
            // than running it at once.
            fm.beginTransaction().add(rateFragment, "RATE").commit();
        }
    }

    @Override
    public void onDismiss() {
        rateFragment = null;
    }

    @Override
    public void onRatingFailed() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) return;

        // Views are looked up and fetches start only when rating is enabled; otherwise textView
        // and starRatingView stay null and the view is GONE.
        if (context.isRatingEnabled()) {
            textView = (TextView)findViewById(R.id.text);
            starRatingView = (RatingBar)findViewById(com.sydato.apps.kafka.android.R.id.stars);
            presenter.fetchTotalRating();
            presenter.fetchUserRating();
        }
        else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onNegative() {
        // A no answer dismisses the dialog, while onPositive asks it to submit the rating.
        rateFragment.dismiss();
    }

    @Override
    public void onPositive() {
        rateFragment.rate();
    }

    /**
     * Called by the dialog after a rating change. It shows the new totals without animation and
     * refetches the user's rating so the prompt text updates.
     */
    @Override
    public void refresh(final Ratings ratings) {
        setTotalRating(ratings, false);
        presenter.fetchUserRating();
    }

    @Override
    public void setTotalRating(Ratings ratings, boolean animateToValue) {
        starRatingView.setRating(ratings.getAverageRating());
        // Mirrors the new total into the open dialog, if any, so both show the same average.
        if (rateFragment != null) {
            rateFragment.setTotalRating(ratings, false);
        }
    }

    @Override
    public void setUserRating(int rating) {
        // A positive rating shows the change-rating text with its value. Zero or less counts as
        // not rated and shows the rate prompt, with a content description naming the item type.
        if (rating > 0) {
            textView.setText(context.getString(com.sydato.android.R.string.CHANGE_RATING, rating));
        }
        else {
            textView.setText(com.sydato.android.R.string.RATE_THIS);
            textView.setContentDescription(context.getString(com.sydato.android.R.string.RATE_THIS_CONTENT_DESC, context.getType()));
        }
    }
}
