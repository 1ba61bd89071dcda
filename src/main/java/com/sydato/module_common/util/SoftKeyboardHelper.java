package com.sydato.module_common.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard shows or hides over a root view, judged by how much of the view
 * stays visible.
 */
public class SoftKeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final float KEYBOARD_MIN_HEIGHT_RATIO = 0.15f;

    private final View rootView;
    private final Listener listener;
    private boolean keyboardDeployed;

    public SoftKeyboardHelper(View rootView, Listener listener) {
        this.rootView = rootView;
        this.listener = listener;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int height = rootView.getRootView().getHeight();
        boolean deployed = height - visible.bottom > height * KEYBOARD_MIN_HEIGHT_RATIO;

        if (deployed != keyboardDeployed) {
            keyboardDeployed = deployed;
            if (deployed) {
                listener.onKeyboardDeployed();
            } else {
                listener.onKeyboardDismissed();
            }
        }
    }

    public void release() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public interface Listener {
        void onKeyboardDeployed();

        void onKeyboardDismissed();
    }
}
