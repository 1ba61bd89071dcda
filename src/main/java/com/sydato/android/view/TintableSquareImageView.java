/*
 * Square image view that tints itself with a fixed color resource while pressed. The tint is
 * removed when the press ends.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.sydato.android.R;

public class TintableSquareImageView extends SquareImageView {

  public TintableSquareImageView(Context context) {
    super(context);
  }

  public TintableSquareImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TintableSquareImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void setPressed(boolean pressed) {
    // SRC_ATOP tints only the opaque pixels of the image.
    if (pressed) {
      setColorFilter(
          getResources().getColor(R.color.tintable_image_view_tint),
          PorterDuff.Mode.SRC_ATOP);
    } else {
      // Releasing the press clears every color filter on this view, not only the press tint.
      clearColorFilter();
    }
    // The filter is applied first and the pressed state after it, as in TintableImageView.
    super.setPressed(pressed);
  }
}
