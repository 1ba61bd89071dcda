/*
 * Text view showing an item's average rating and the number of ratings, hidden until ratings
 * arrive. It becomes invisible after inflation; setText(Ratings) then shows it, fades it in and
 * fills in the text and the content description. applyTheme sets the text color from the app
 * theme.
 */
package com.sydato.android.app.activity.guide.details;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import com.sydato.android.R;
import com.sydato.android.model.Ratings;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

public class CurrentRatingTextView
        extends AppCompatTextView
        implements AppThemeThemeable {


    public CurrentRatingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setTextColor(theme.get(ThemeColor.LAYER_TEXT_SUB));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The preview tool keeps the view visible; on a device it stays invisible until
        // setText(Ratings) is called.
        if (!isInEditMode())
            setVisibility(View.INVISIBLE);
    }

    /**
     * Fades alpha from 0 to 1 over 300 ms with deceleration. The singular string is used only when
     * numRatings is exactly 1; every other count, including 0, uses the plural string.
     */
    public void setText(Ratings ratings) {
        setVisibility(View.VISIBLE);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        fadeIn.setDuration(300);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.start();

        float averageRating = ratings.getAverageRating();

        String text;
        if (ratings.numRatings == 1) {
            text = getContext().getString(R.string.EVENT_CURRENT_RATING_ONE, averageRating, ratings.numRatings);
        } else {
            text = getContext().getString(R.string.EVENT_CURRENT_RATING_OTHER, averageRating, ratings.numRatings);
        }

        // A String argument resolves to TextView's CharSequence setText, not back to this Ratings
        // overload.
        this.setText(text);

        // Spoken description for accessibility, built from the same average and count.
        setContentDescription(getContext().getString(R.string.AVERAGE_RATING, averageRating, ratings.numRatings));
    }

}
