/*
 * Stateless insets listener used as one shared instance; it hands each insets event for a view
 * straight to WindowInsetsRelativeLayout.dispatchInsetsToChildren, which gives every child the
 * same insets and returns them unchanged.
 */
package com.sydato.android.view;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class RelativeLayoutInsetsListener implements OnApplyWindowInsetsListener {

  public static final RelativeLayoutInsetsListener INSTANCE = new RelativeLayoutInsetsListener();

  private RelativeLayoutInsetsListener() {
  }

  @Override
  public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
    return WindowInsetsRelativeLayout.dispatchInsetsToChildren(v, insets);
  }
}
