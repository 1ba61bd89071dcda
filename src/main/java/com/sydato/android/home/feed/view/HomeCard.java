/*
 * Base for home feed cards: a vertical LinearLayout bound to one feed item type, which each
 * subclass binds in bindObject. Through setIsShowing a card can collapse itself inside a
 * RecyclerView without being removed from it.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.home.feed.model.HomeFeedItem;
import com.sydato.bindableadapter.Bindable;

public abstract class HomeCard <T extends HomeFeedItem>
        extends LinearLayout
        implements Bindable<T> {

    protected boolean isShowing = true;
    protected int bottomMargin;
    protected int topMargin;

    public HomeCard(@NonNull Context context,
                    @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Either collapses the card to 0 wide and 1 high with no vertical margins, or restores full
     * width, wrapped height and the saved margins. Margins are saved only when leaving the shown
     * state, and a repeated call returns early, so hiding twice cannot overwrite the saved values
     * with zeros. For example, a top margin of 16 is saved, hiding sets it to 0, and showing again
     * restores 16. The layout params must be RecyclerView.LayoutParams.
     */
    protected void setIsShowing(boolean isShowing) {
        if (isShowing == this.isShowing) {
            return;
        }

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)getLayoutParams();
        if (this.isShowing) {
            topMargin = layoutParams.topMargin;
            bottomMargin = layoutParams.bottomMargin;
        }

        this.isShowing = isShowing;

        layoutParams.height = isShowing ? ViewGroup.LayoutParams.WRAP_CONTENT : 1;
        layoutParams.width = isShowing ? ViewGroup.LayoutParams.MATCH_PARENT : 0;
        layoutParams.topMargin = isShowing ? topMargin : 0;
        layoutParams.bottomMargin = isShowing ? bottomMargin : 0;
        setLayoutParams(layoutParams);
    }

    @Override
    public abstract void bindObject(T item);

}
