/*
 * Builds the drawer's scrollable space panel entirely in code. One vertical LinearLayout inside
 * this NestedScrollView holds, top to bottom, the outer-space header, a 1dp keyline divider, the
 * my-spaces heading and a SpacesRecyclerView fed by an OuterSpaceAdapter. The view forwards its
 * own window attach and detach calls to the adapter, so the adapter's lifecycle follows the
 * view's. Window insets pass through unchanged, both here and on the content layout.
 */
package com.sydato.android.spaces.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;

import com.sydato.android.R;
import com.sydato.android.spaces.OuterSpaceAdapter;
import com.sydato.ui.theme.NotAppThemeThemeable;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;
import com.sydato.util.DimensionUtil;

public class OuterSpaceView extends NestedScrollView implements NotAppThemeThemeable {

    private LinearLayout contentLayout;
    private OuterSpaceHeaderView outerSpaceHeaderView;
    private GuidebookRecyclerView spaceRecyclerView;
    private OuterSpaceAdapter spaceAdapter;

    public OuterSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setFitsSystemWindows(true);
        // This listener replaces the layout's own inset handling and returns the insets untouched,
        // so the fitsSystemWindows flag above adds no system-bar padding.
        ViewCompat.setOnApplyWindowInsetsListener(contentLayout, new androidx.core.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                return insets;
            }
        });
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        addView(contentLayout);

        // This view is passed as parent only to build layout parameters; attachToRoot is false
        // because the header is added to contentLayout instead.
        outerSpaceHeaderView =
                (OuterSpaceHeaderView) LayoutInflater.from(context).inflate(R.layout.view_outer_space_header, this, false);
        contentLayout.addView(outerSpaceHeaderView);

        View divider = new View(context);
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.drawer_row_keyline));
        // The height is 1dp in pixels, for example 3 px at density 3.0.
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DimensionUtil.dpToPx(context, 1)));
        contentLayout.addView(divider);

        TextView mySpaceHeaderView =
                (TextView) LayoutInflater.from(context).inflate(R.layout.view_space_drawer_my_spaces_header, this, false);
        contentLayout.addView(mySpaceHeaderView);

        spaceRecyclerView = new SpacesRecyclerView(context, null);
        spaceRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // The second setDivider argument is 64dp converted by hand: at density 2.0, (int)(64 *
        // 2.0) gives 128 px, and the cast drops any fraction.
        float density = getResources().getDisplayMetrics().density;
        spaceRecyclerView.setDivider(
                ContextCompat.getColor(context, R.color.drawer_row_keyline),
                (int)(64 * density),
                0
        );

        contentLayout.addView(spaceRecyclerView);
        spaceAdapter = new OuterSpaceAdapter();
        spaceRecyclerView.setAdapter(spaceAdapter);

        setBackgroundColor(ContextCompat.getColor(context, R.color.drawer_bgd));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Paired with the detach call below, so the adapter's attached state matches this view's.
        spaceAdapter.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        spaceAdapter.onDetachedFromWindow();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        return insets;
    }
}
