/*
 * Pull-to-refresh header that inflates a title, a subtitle and an arrow image, and updates them as
 * the pull state changes. The owner calls onPullY while dragging, pullToRefresh or
 * releaseToRefresh as the threshold is crossed, refreshing to start an endless spin, and reset to
 * return to the idle look. The mode given at construction picks the labels, and styling comes from
 * a TypedArray read by index.
 */
package com.sydato.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;

public class LoadingLayout extends FrameLayout {

    /**
     * Milliseconds for one full turn of the refreshing spin.
     */
    static final int DEFAULT_ROTATION_ANIMATION_DURATION = 600;

    private final Animation mRotateAnimation;
    /**
     * Shared with the image view; the pull rotation is written into it and reapplied with
     * setImageMatrix, since changing the matrix alone is not shown.
     */
    private final Matrix mHeaderImageMatrix;

    /**
     * Centre of the drawable's intrinsic size, set by setLoadingDrawable and used as the pivot for
     * the pull rotation.
     */
    private float mRotationPivotX, mRotationPivotY;

    private final ImageView mHeaderImage;
    private final TextView mHeaderText;
    private final TextView mSubHeaderText;

    private String mPullLabel;
    private String mRefreshingLabel;
    private String mReleaseLabel;

    /**
     * Only indices 1 to 4 of attrs are read; mode only selects the label strings.
     */
    public LoadingLayout(Context context, final PullToRefreshBase.Mode mode, TypedArray attrs) {
        super(context);

        // Inflating into this view returns this view as the root, so the lookups below search this
        // layout.
        ViewGroup headerLoadingViewContainer = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
        mHeaderText = (TextView) headerLoadingViewContainer.findViewById(R.id.pull_to_refresh_text);
        mSubHeaderText = (TextView) headerLoadingViewContainer.findViewById(R.id.pull_to_refresh_sub_text);
        mHeaderImage = (ImageView) headerLoadingViewContainer.findViewById(R.id.pull_to_refresh_image);

        // The MATRIX scale type makes the image follow mHeaderImageMatrix, which the pull rotation
        // depends on.
        mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
        mHeaderImageMatrix = new Matrix();
        mHeaderImage.setImageMatrix(mHeaderImageMatrix);

        // Load in labels
        switch (mode) {
            case PULL_UP_TO_REFRESH:
                mPullLabel = context.getString(R.string.pull_to_refresh_from_bottom_pull_label);
                mRefreshingLabel = context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
                mReleaseLabel = context.getString(R.string.pull_to_refresh_from_bottom_release_label);
                break;

            // Any mode other than PULL_UP_TO_REFRESH gets an empty pull label, so the title shows
            // nothing until release or refresh.
            default:
                mPullLabel = "";
                mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
                mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
                break;
        }

        // Header text color
        if (attrs.hasValue(4)) {
            ColorStateList colors = attrs.getColorStateList(4);
            // An attribute that yields no color list falls back to black.
            if (colors == null) {
                colors = ColorStateList.valueOf(Color.BLACK);
            }

            // setTextColor also colors the sub text, so the next block, run after it, can override
            // the sub text color.
            setTextColor(colors);
        }

        // Header sub text color
        if (attrs.hasValue(3)) {
            ColorStateList colors = attrs.getColorStateList(3);
            if (colors == null) {
                colors = ColorStateList.valueOf(Color.BLACK);
            }

            setSubTextColor(colors);
        }

        // Try and get defined background drawable from Attrs
        if (attrs.hasValue(2)) {
            Drawable background = attrs.getDrawable(2);
            if (null != background) {
                setBackgroundDrawable(background);
            }
        }

        // Try and get defined drawable from Attrs
        Drawable imageDrawable = null;
        if (attrs.hasValue(1)) {
            imageDrawable = attrs.getDrawable(1);
        }
        // If we don't have a user defined drawable, load the default
        if (null == imageDrawable) {
            // The default arrow is used when the image attribute is absent or does not resolve.
            imageDrawable = context.getResources().getDrawable(R.drawable.ptr_arrow);
        }

        // Set Drawable, and save width/height
        setLoadingDrawable(imageDrawable);

        // Runs after the labels and the drawable are set, because it shows the pull label and
        // resets the image matrix.
        reset();

        Interpolator interpolator = new LinearInterpolator();
        // Turns a full 360 degrees about the image's own centre at constant speed and repeats
        // until reset clears it.
        mRotateAnimation = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mRotateAnimation.setInterpolator(interpolator);
        mRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
    }

    private void resetImageRotation() {
        mHeaderImageMatrix.reset();
        mHeaderImage.setImageMatrix(mHeaderImageMatrix);
    }

    public void onPullY(float y) {
        // Rotation is y times 90 degrees about the drawable centre. For example, y = 0.5 turns the
        // arrow 45 degrees and y = 2 turns it 180 degrees.
        mHeaderImageMatrix.setRotate(y * 90.0f, mRotationPivotX, mRotationPivotY);

        mHeaderImage.setImageMatrix(mHeaderImageMatrix);
    }

    public void pullToRefresh() {
        // Labels are parsed as HTML, so any markup in them is rendered rather than shown as text.
        mHeaderText.setText(Html.fromHtml(mPullLabel));
    }

    public void refreshing() {
        mHeaderText.setText(Html.fromHtml(mRefreshingLabel));
        // The sub header is hidden while refreshing; reset shows it again only if it still holds
        // text.
        mHeaderImage.startAnimation(mRotateAnimation);
        mSubHeaderText.setVisibility(View.GONE);
    }

    public void releaseToRefresh() {
        mHeaderText.setText(Html.fromHtml(mReleaseLabel));
    }

    public void reset() {
        mHeaderText.setText(Html.fromHtml(mPullLabel));
        mHeaderImage.setVisibility(View.VISIBLE);

        mHeaderImage.clearAnimation();
        resetImageRotation();

        // Visibility follows the stored text, so a subtitle set earlier returns after each reset.
        if (TextUtils.isEmpty(mSubHeaderText.getText())) {
            mSubHeaderText.setVisibility(View.GONE);
        } else {
            mSubHeaderText.setVisibility(View.VISIBLE);
        }
    }

    public void setLoadingDrawable(Drawable imageDrawable) {
        // Set Drawable
        mHeaderImage.setImageDrawable(imageDrawable);
        // The pivot is half the intrinsic size, so a drawable that reports -1 for no intrinsic
        // size gives a pivot of -0.5.
        mRotationPivotX = imageDrawable.getIntrinsicWidth() / 2f;
        mRotationPivotY = imageDrawable.getIntrinsicHeight() / 2f;
    }

    /**
     * A new label shows only at the next state call that uses it, not immediately.
     */
    public void setPullLabel(String pullLabel) {
        mPullLabel = pullLabel;
    }

    public void setRefreshingLabel(String refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    public void setReleaseLabel(String releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    public void setSubHeaderText(CharSequence label) {
        // An empty label only hides the view and keeps the old text, so a later reset shows that
        // old text again.
        if (TextUtils.isEmpty(label)) {
            mSubHeaderText.setVisibility(View.GONE);
        } else {
            mSubHeaderText.setText(label);
            mSubHeaderText.setVisibility(View.VISIBLE);
        }
    }

    public void setSubTextColor(ColorStateList color) {
        mSubHeaderText.setTextColor(color);
    }

    public void setTextColor(ColorStateList color) {
        mHeaderText.setTextColor(color);
        mSubHeaderText.setTextColor(color);
    }

    /**
     * The int overloads wrap one color for all states.
     */
    public void setSubTextColor(int color) {
        setSubTextColor(ColorStateList.valueOf(color));
    }

    public void setTextColor(int color) {
        setTextColor(ColorStateList.valueOf(color));
    }

}
