/*
 * A non-modal popup list of strings anchored to a view and dismissed when that view leaves its
 * window. Items are rendered with the component_popuplist_item layout. The popup width is set to
 * the widest measured item, and the background is a rounded rectangle in the layer background
 * color. Only the three-argument constructor runs this setup; the other two leave the
 * ListPopupWindow defaults unchanged.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;

import com.sydato.ui.R;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.ShapeBuilder;

import java.util.List;

public class ComponentPopupList extends ListPopupWindow {

    public ComponentPopupList(@NonNull Context context) {
        super(context);
    }

    public ComponentPopupList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ComponentPopupList(@NonNull Context context, @NonNull View anchorView, List<String> list) {
        super(context);
        initialize(context, anchorView, list);
    }

    /**
     * Assumes anchorView is not null: setAnchorView and the detach listener are skipped otherwise,
     * and the caller must then anchor the popup.
     */
    private void initialize(Context context,
                            View anchorView,
                            List<String> list) {

        setModal(false);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        if (anchorView != null) {
            setAnchorView(anchorView);
            anchorView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {}

                @Override
                public void onViewDetachedFromWindow(View view) {
                    // Closing the popup when the anchor detaches keeps it from staying on screen
                    // after the anchor's view has gone.
                    dismiss();
                }
            });
        }

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(
                context, R.layout.component_popuplist_item, list);

        // For a null or empty list the width is left at the ListPopupWindow default instead of
        // being set to 0.
        if (list != null && !list.isEmpty()) {
            // Measuring uses a separate adapter over the same list, so the views created for
            // measuring never reach the adapter the popup shows.
            final int itemWidth = measureContentWidth(context,
                    new ArrayAdapter<>(context, R.layout.component_popuplist_item, list));
            setWidth(itemWidth);
        }

        final Drawable backgroundDrawable = makeBackgroundDrawable(context);
        setBackgroundDrawable(backgroundDrawable);

        setAdapter(adapter);

    }

    private Drawable makeBackgroundDrawable(Context context) {
        final Resources res = context.getResources();
        final float radius = res.getDimension(R.dimen.base_corner_radius);
        // The corner radius comes from base_corner_radius, and the fill color is resolved through
        // AppThemeUtil.
        final ShapeDrawable backgroundDrawable = new ShapeDrawable(ShapeBuilder.roundRect().radius(radius).build());
        backgroundDrawable.getPaint().setColor(AppThemeUtil.getColor(context, R.color.layer_bgd));
        return backgroundDrawable;
    }

    /**
     * Returns the widest natural width in pixels of any item, or 0 when there is nothing to
     * measure.
     */
    private int measureContentWidth(Context context, ArrayAdapter<String> adapter) {
      if (context == null || adapter == null || adapter.isEmpty()) {
          return 0;
      }

      int maxWidth = 0;
      View itemView = null;
      int itemType = 0;
      // UNSPECIFIED specs with size 0 let each row report its natural width without any parent
      // limit.
      final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
      final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
      final int count = adapter.getCount();
      FrameLayout layout = null;
      for (int i = 0; i < count; ++i) {
          final int positionType = adapter.getItemViewType(i);
          // A converted view is reused only for items of the same view type; a change of type
          // forces a new view.
          if (positionType != itemType) {
              itemType = positionType;
              itemView = null;
          }
          // A single throwaway parent is created on first use so the adapter can inflate rows with
          // layout params, without attaching them anywhere.
          if (layout == null) {
              layout = new FrameLayout(context);
          }
          // Passing the previous view back as the convert view lets the adapter rebind one view
          // instead of inflating a new one for each item.
          itemView = adapter.getView(i, itemView, layout);
          itemView.measure(widthMeasureSpec, heightMeasureSpec);
          final int itemWidth = itemView.getMeasuredWidth();
          if (itemWidth > maxWidth) {
              maxWidth = itemWidth;
          }
      }
      return maxWidth;
    }
}
