/*
 * Frame layout that gives every child its own copy of the incoming insets in which only the top
 * system-window inset is kept and left, right and bottom are zeroed. It returns the original
 * insets, so nothing is consumed here and a parent sees them unchanged.
 */
package com.sydato.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class WindowInsetsFrameLayout extends FrameLayout {

  public WindowInsetsFrameLayout(@NonNull final Context context, @Nullable final AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  @TargetApi (Build.VERSION_CODES.KITKAT_WATCH)
  public WindowInsets onApplyWindowInsets(final WindowInsets insets) {
    for (int i = 0; i < getChildCount(); i++) {
      WindowInsets childInsets = new WindowInsets(insets);

      // Insets of (0, 63, 0, 48) reach each child as (0, 63, 0, 0).
      childInsets = childInsets.replaceSystemWindowInsets(0, insets.getSystemWindowInsetTop(), 0, 0);

      getChildAt(i).onApplyWindowInsets(childInsets);
    }

    return insets;
  }

}
