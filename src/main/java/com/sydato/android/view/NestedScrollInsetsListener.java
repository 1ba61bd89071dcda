/*
 * Stateless insets listener used as one shared instance; it hands each insets event for a view
 * straight to WindowInsetsNestedScrollView.dispatchInsetsToChildren, which gives every child the
 * same insets and returns them unchanged.
 */
package com.sydato.android.view;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class NestedScrollInsetsListener implements OnApplyWindowInsetsListener {

  public static final NestedScrollInsetsListener INSTANCE = new NestedScrollInsetsListener();

  private NestedScrollInsetsListener() {
  }

  @Override
  public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
    return WindowInsetsNestedScrollView.dispatchInsetsToChildren(v, insets);
  }
}
