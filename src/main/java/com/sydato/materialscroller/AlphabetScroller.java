/*
 * A frame layout that places a Scroller strip, 26dp wide, along the end edge and an AlphabetBubble
 * beside it. It moves, shows and hides the bubble as the Scroller reports drags through its
 * Listener callbacks. Both children are built from the same attribute set, so colors given in
 * layout XML reach both. setRecyclerView attaches both children to one list, detach releases both,
 * and the color setters forward to whichever child draws that color.
 */
package com.sydato.materialscroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class AlphabetScroller extends FrameLayout implements Scroller.Listener {
    private final Scroller scroller;
    private final AlphabetBubble bubble;
    private final int tipMargin;
    private final int OFFSET;

    public AlphabetScroller(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        OFFSET = Util.dpToPx(context, 28); // The distance between the touch point and the bottom of the bubble.

        scroller = new Scroller(context, attributeSet);

        // These params are also read below to set the bubble's side margins.
        LayoutParams scrollerParams = new LayoutParams(Util.dpToPx(context, 26), ViewGroup.LayoutParams.MATCH_PARENT);
        scrollerParams.gravity = Gravity.END;

        scroller.setListener(this);

        tipMargin = Util.dpToPx(context, 20);

        bubble = new AlphabetBubble(context, attributeSet);
        // Setting GONE also records GONE as the bubble's wanted visibility, so text updates from
        // scrolling don't reveal it before onShowTip.
        bubble.setVisibility(GONE);
        LayoutParams bubbleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bubbleParams.gravity = Gravity.TOP | Gravity.END;
        bubbleParams.bottomMargin = bubbleParams.topMargin = tipMargin;
        // Side margins equal to the strip width keep the bubble clear of the strip.
        bubbleParams.leftMargin = bubbleParams.rightMargin = scrollerParams.width;

        addView(bubble, bubbleParams);
        // The scroller is added last, so it is drawn above the bubble and receives touches first
        // where the two overlap.
        addView(scroller, scrollerParams);
    }

    private float clamp(float min, float value, float max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Puts the bubble's bottom OFFSET above the finger, clamped so it stays tipMargin inside the
     * top and bottom. For example, in a 1000px view with a 160px bubble, a 40px margin and a 56px
     * offset: a touch at 500 gives 284, a touch at 100 gives -116, raised to 40, and the largest
     * possible value is 800.
     */
    private float touchYToTipY(float touchY) {
        return clamp(tipMargin, touchY - OFFSET - bubble.getHeight(), getHeight() - bubble.getHeight() - tipMargin);
    }

    public void detach() {
        scroller.detach();
        bubble.detach();
    }

    public AlphabetBubble getAlphabetBubble() {
        return bubble;
    }

    public Scroller getScroller() {
        return scroller;
    }

    @Override
    public void onHideTip() {
        bubble.setVisibility(GONE);
    }

    @Override
    public void onMoveTip(float touchY) {
        bubble.setY(touchYToTipY(touchY));
    }

    @Override
    public void onShowTip(float touchY) {
        // The position is set before the bubble becomes visible, so it doesn't flash at its old
        // place.
        bubble.setY(touchYToTipY(touchY));
        bubble.setVisibility(VISIBLE);
    }

    public void setBubbleColor(@ColorInt int bubbleColor) {
        bubble.setBubbleColor(bubbleColor);
    }

    public void setGrabberColor(@ColorInt int grabberColor) {
        scroller.setGrabberColor(grabberColor);
    }

    public void setRecyclerView(@NonNull RecyclerView recyclerView) {
        scroller.setRecyclerView(recyclerView);
        bubble.setRecyclerView(recyclerView);
    }

    public void setTextColor(@ColorInt int textColor) {
        bubble.setTextColor(textColor);
    }

    public void setTrackColor(@ColorInt int trackColor) {
        scroller.setTrackColor(trackColor);
    }
}
