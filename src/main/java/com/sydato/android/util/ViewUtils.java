package com.sydato.android.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

public class ViewUtils {

    /**
     * Divides by density and rounds, e.g. 30 px at density 2.0 gives 15 dp, and 3 px at 1.5 gives
     * 2.
     */
    public static int dp(int px, Context context) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * e.g. 10 dp at density 1.5 gives 15 px.
     */
    public static int px(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void fadeViewIn(View view) {
        view.setVisibility(View.VISIBLE);
        // Alpha always starts from 0, so the view fades in even when it was already visible.
        ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).start();
    }

    /**
     * Shows the text in the section's text view, or hides the view when there is no text and hideIfEmpty.
     */
    public static void setText(View section, String text, int textViewId, boolean hideIfEmpty) {
        TextView textView = section.findViewById(textViewId);
        // Without hideIfEmpty the view stays visible, with empty text.
        if (TextUtils.isEmpty(text) && hideIfEmpty) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Shows the value, or the placeholder as hint in the placeholder's color when there is no value.
     */
    public static void setViewText(TextView textView, String value, String placeholder, int textColor, int placeholderColor) {
        if (TextUtils.isEmpty(value)) {
            // Text is cleared, since a hint only shows in an empty view.
            textView.setText("");
            textView.setHint(placeholder);
            textView.setHintTextColor(placeholderColor);
        } else {
            textView.setText(value);
            textView.setTextColor(textColor);
        }
    }

    public static void setImage(Object tag, View section, String imageUrl, int imageViewId, boolean hideIfEmpty, Transformation transformation) {
        setImage(tag, (ImageView) section.findViewById(imageViewId), imageUrl, hideIfEmpty, false, transformation);
    }

    /**
     * Loads the image into the view (tagged with tag, fitted to the view if fit), or hides the view when
     * there is no image and hideIfEmpty.
     */
    public static void setImage(Object tag, ImageView imageView, String imageUrl, boolean hideIfEmpty, boolean fit, Transformation transformation) {
        if (TextUtils.isEmpty(imageUrl)) {
            // Without hideIfEmpty the view keeps its current visibility and image.
            if (hideIfEmpty) {
                imageView.setVisibility(View.GONE);
            }
            return;
        }

        // Shown again, since a reused view may have been hidden for an earlier empty URL.
        imageView.setVisibility(View.VISIBLE);
        RequestCreator request = Picasso.with(imageView.getContext()).load(imageUrl);
        if (tag != null) {
            // Requests that share a tag can be paused or cancelled together through Picasso.
            request.tag(tag);
        }
        if (fit) {
            // fit waits for the view's size, and centerCrop fills it, cropping what overflows.
            request.fit().centerCrop();
        }
        if (transformation != null) {
            request.transform(transformation);
        }
        request.into(imageView);
    }
}
