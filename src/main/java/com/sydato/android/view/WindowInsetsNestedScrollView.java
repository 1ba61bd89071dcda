/*
 * Nested scroll view that, in its constructor, registers the shared NestedScrollInsetsListener, so
 * its insets events go to dispatchInsetsToChildren. That method gives every direct child the same
 * insets object and returns it unchanged, so the scroll view itself consumes nothing.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;

public class WindowInsetsNestedScrollView extends NestedScrollView {
  public WindowInsetsNestedScrollView(
      @NonNull final Context context,
      @Nullable final AttributeSet attrs) {
    super(context, attrs);
    ViewCompat.setOnApplyWindowInsetsListener(this, NestedScrollInsetsListener.INSTANCE);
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
