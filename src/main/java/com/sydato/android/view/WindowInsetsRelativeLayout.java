/*
 * Relative layout that, in its constructor, registers the shared RelativeLayoutInsetsListener, so
 * its insets events go to dispatchInsetsToChildren. That method gives every direct child the same
 * insets object and returns it unchanged, so the layout itself consumes nothing.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class WindowInsetsRelativeLayout extends RelativeLayout {
  public WindowInsetsRelativeLayout(
      @NonNull final Context context,
      @Nullable final AttributeSet attrs) {
    super(context, attrs);
    ViewCompat.setOnApplyWindowInsetsListener(this, RelativeLayoutInsetsListener.INSTANCE);
  }

  /**
   * rootView must be a ViewGroup or the cast throws; the listener passes the view it was
   * registered on. With no children the insets come back as they are.
   */
  static WindowInsetsCompat dispatchInsetsToChildren(View rootView, WindowInsetsCompat insets) {
    ViewGroup viewGroup = (ViewGroup) rootView;
    for (int i = 0; i < viewGroup.getChildCount(); i++) {
      ViewCompat.onApplyWindowInsets(viewGroup.getChildAt(i), insets);
    }
    return insets;
  }
}
