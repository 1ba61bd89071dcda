package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.sydato.models.User;

/**
 * A schedule row's add / registered / pending button: its whole area takes the tap, and the
 * {@link SessionAlertImageView} in its center shows the state
 */
public class SessionAlertButton extends FrameLayout {

    private final SessionAlertImageView imageView;

    public SessionAlertButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The image view is built in code with no attributes, so XML attributes on the button
        // never reach it.
        imageView = new SessionAlertImageView(context, null);
        // The image is centered at its own size, so the larger frame around it still takes the
        // tap.
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public SessionAlertImageView getImageView() {
        return imageView;
    }

    public void setState(SessionAlertImageView.State state) {
        imageView.setState(state);
    }

    /**
     * The user may be null.
     */
    public void setState(SessionAlertImageView.State state, @Nullable User user) {
        imageView.setState(state, user);
    }
}
