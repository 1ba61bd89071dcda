/*
 * Relative layout that keeps its content view's bottom padding equal to the height of the fixed
 * button row, so the content's end can scroll clear of it. After each measure it posts a runnable
 * that copies the measured height of child 1 into the content view's bottom padding, or that of
 * child 2 when child 1 measures 0.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.sydato.ui.R;

public class DetailsFixedActionButtonLayout extends RelativeLayout {

    private View contentView;

    public DetailsFixedActionButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The content view is looked up once after inflation; when it is absent, no padding is
        // ever set.
        contentView = findViewById(R.id.content);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (contentView != null) {
            // The padding is posted rather than applied now, so it changes after the current
            // measure pass has finished.
            post(setPadding);
        }
    }

    private final Runnable setPadding = new Runnable() {
        @Override
        public void run() {
            int left = contentView.getPaddingLeft();
            int top = contentView.getPaddingTop();
            int right = contentView.getPaddingRight();
            int bottom = getChildAt(1).getMeasuredHeight();
            // The layout needs children at indexes 1 and 2; child 2 is only read when child 1 has
            // zero height.
            if (bottom == 0) {
                bottom = getChildAt(2).getMeasuredHeight();
            }

            contentView.setPadding(left, top, right, bottom);
        }
    };
}
