/*
 * Treats the first inflated child as the button and adds an indeterminate spinner centred over it.
 * A click listener set on the layout is stored and forwarded to the button, whether it is set
 * before or after inflation finishes. startLoading and stopLoading switch the spinner, the content
 * of a ComponentButton, and the clickability of both views together. enable, disable, show and
 * hide act on the layout and button as a pair, and reset chains stopLoading, enable and hide.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

/**
 * Wraps a button (its child in the layout) and shows a spinner over it while its action is loading
 */
public class SpinnerButtonLayout extends FrameLayout {

    private View button;
    private ProgressBar spinner;
    private OnClickListener onClickListener;

    public SpinnerButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The button must be read before the spinner is added: the spinner is added last, so it
        // draws on top. A listener set before inflation reaches the button here.
        button = getChildAt(0);
        if (button != null && onClickListener != null) {
            button.setOnClickListener(onClickListener);
        }

        // 24 scaled by screen density: at density 2.0 the spinner is 48 px square.
        int size = Math.round(24 * getResources().getDisplayMetrics().density);
        spinner = new ProgressBar(getContext());
        spinner.setIndeterminate(true);
        spinner.setVisibility(GONE);
        addView(spinner, new LayoutParams(size, size, Gravity.CENTER));
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        super.setOnClickListener(listener);

        onClickListener = listener;
        if (button != null) {
            button.setOnClickListener(listener);
        }
    }

    public void startLoading() {
        if (button instanceof ComponentButton) {
            ((ComponentButton) button).hideContent();
        }
        if (spinner != null) {
            spinner.setVisibility(VISIBLE);
        }
        // Both the layout and the button stop being clickable, so neither can trigger the action
        // again while it is loading.
        setClickable(false);
        if (button != null) {
            button.setClickable(false);
        }
    }

    public void stopLoading() {
        if (button instanceof ComponentButton) {
            ((ComponentButton) button).showContent();
        }
        if (spinner != null) {
            spinner.setVisibility(GONE);
        }
        setClickable(true);
        if (button != null) {
            button.setClickable(true);
        }
    }

    public void enable() {
        setEnabled(true);
        if (button != null) {
            button.setEnabled(true);
        }
    }

    public void disable() {
        setEnabled(false);
        if (button != null) {
            button.setEnabled(false);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Back to the idle, enabled state, hidden
     */
    public void reset() {
        stopLoading();
        enable();
        hide();
    }
}
