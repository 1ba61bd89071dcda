/*
 * Abstract text view whose text comes from getMyText. refresh hides the view when that returns
 * null and otherwise shows it with that text. It runs on every attach to a window and can be
 * called again to pick up new text.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.ui.themeable.ChameleonGBCompatTextView;

public abstract class XTextView extends ChameleonGBCompatTextView {

    public XTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract String getMyText();

    public void refresh() {
        String text = getMyText();

        if (text == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            setText(text);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refresh();
    }
}
