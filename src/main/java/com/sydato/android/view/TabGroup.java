/*
 * Treats the direct children tagged "tab" as tabs. A click listener is attached to them by a pass
 * posted after construction and after every layout, so tabs added later are picked up. A click
 * selects a tab by view id: each tab is marked selected only if its id matches, the id is stored
 * and the listener is told. The selected id is saved in a Bundle with the parent's state, and
 * restoring reselects it, which notifies the listener again.
 */
package com.sydato.android.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class TabGroup extends LinearLayout {

    /**
     * A child counts as a tab only if its tag equals this string.
     */
    public static final String TAG = "tab";

    //***********************************************************
    // インスタンス変数 values
    //***********************************************************
    private int selectedId = 0;

    private OnTabSelectedListener tabListener;

    /**
     * The tab's view id is used as the selection id, so tabs need distinct ids. Tabs that share an
     * id are selected together.
     */
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            setSelectedId(v.getId());
        }
    };

    /**
     * Posted rather than run directly, so it runs after the children inflated from layout XML have
     * been attached.
     */
    private final Runnable setClickListeners = new Runnable() {

        @Override
        public void run() {
            new SetClickListeners().iterate();
        }
    };

    //***********************************************************
    // コンストラクタ constructor
    //***********************************************************
    public TabGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        post(setClickListeners);
    }

    public TabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        post(setClickListeners);
    }

    public TabGroup(Context context) {
        super(context);
        post(setClickListeners);
    }

    //***********************************************************
    // インタフェースの定義 definition
    //***********************************************************
    public interface OnTabSelectedListener {
        // interface methods

        public void onTabSelected(int selectedId);
    }

    //***********************************************************
    // 内部クラスの定義 inner classes
    //***********************************************************
    abstract private class TabIterator {
        abstract protected void forEach(View tab);

        /**
         * Only direct children are scanned, so tabs nested inside other views are not found.
         */
        protected void iterate() {for(int idx = 0; idx < getChildCount(); ++idx) {
            View tab = getChildAt(idx);
            if(!isTab(tab)) continue;

            forEach(tab);
        }}

        private boolean isTab(View view) {
            return TAG.equals(view.getTag());
        }
    }

    private class SetSelected extends TabIterator {
        private final int selectId;

        private SetSelected(int selectId) {
            this.selectId = selectId;
        }

        @Override
        protected void forEach(View tab) {
            // Every tab is written, so the old selection is cleared. An id that matches no tab
            // leaves all tabs unselected.
            tab.setSelected(tab.getId()==selectId);
        }
    }

    private class SetClickListeners extends TabIterator {
        @Override
        protected void forEach(View tab) {
            tab.setOnClickListener(clickListener);
        }
    }

    //***********************************************************
    // アクセッサ accessors
    //***********************************************************
    public int getSelectedId() {
        return selectedId;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener tabListener) {
        this.tabListener = tabListener;
    }

    //***********************************************************
    // 公開メソッド public methods
    //***********************************************************
    public void setSelectedId(final int selectId) {
        // The tabs are updated before the field and the listener, and the listener is called even
        // when the id has not changed.
        new SetSelected(selectId).iterate();
        this.selectedId = selectId;

        if(tabListener!=null)
            tabListener.onTabSelected(selectId);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // setOnClickListener replaces any listener already set, so repeating this after every
        // layout does not stack listeners.
        post(setClickListeners);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable defaultImplementation = super.onSaveInstanceState();
        // The parent's state is nested in the Bundle so that onRestoreInstanceState can hand it
        // back unchanged.
        Bundle outState = new Bundle();
        outState.putParcelable("defaultImplementation", defaultImplementation);
        outState.putInt("selectedId", this.selectedId);

        return outState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle built by onSaveInstanceState. Selection, including the listener call,
        // happens before the parent's state is restored.
        Bundle inState = (Bundle) state;
        this.setSelectedId(inState.getInt("selectedId"));

        Parcelable defaultImplementation = inState.getParcelable("defaultImplementation");

        super.onRestoreInstanceState(defaultImplementation);
    }
}
