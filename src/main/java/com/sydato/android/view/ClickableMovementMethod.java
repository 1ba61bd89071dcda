/*
 * Makes ClickableSpans in a TextView respond to taps while the text itself stays unselectable.
 * setTextViewLinkClickable installs one shared instance on a view. Each touch down or up is mapped
 * to a character offset: a press highlights the span under it, and a release runs that span's
 * onClick.
 */
package com.sydato.android.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableMovementMethod extends BaseMovementMethod {
    private static ClickableMovementMethod sInstance;

    /**
     * Created on first call without locking. It keeps no per-view state, so one instance serves
     * every view.
     */
    public static ClickableMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new ClickableMovementMethod();
        }
        return sInstance;
    }

    public static void setTextViewLinkClickable(TextView textView) {
        if (textView != null) {
            textView.setMovementMethod(getInstance());
            // Turns off the view's own focus, click and long-click handling, so span clicks come
            // only through onTouchEvent.
            textView.setFocusable(false);
            textView.setClickable(false);
            textView.setLongClickable(false);
        }
    }

    @Override
    public boolean canSelectArbitrarily() {
        return false;
    }

    @Override
    public void initialize(final TextView widget, final Spannable text) {
        Selection.removeSelection(text);
    }

    @Override
    public boolean onTouchEvent(final TextView widget, final Spannable buffer, final MotionEvent event) {
        int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Moves the touch point into text coordinates by subtracting padding and adding
            // scroll. For example, a tap at x=50 with 16 padding and 10 scroll maps to 44.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // An empty range at the offset returns the spans covering that character. When spans
            // overlap, only the first is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length > 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }

                return true;
            } else {
                // Off a link, the selection is cleared and false lets the touch go to other
                // handlers. Moves other than down and up are never consumed.
                Selection.removeSelection(buffer);
                return false;
            }
        }
        return false;
    }
}
