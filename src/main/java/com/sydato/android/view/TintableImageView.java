/*
 * Image view that tints itself with a fixed color resource while pressed. The tint is removed when
 * the press ends.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.sydato.android.R;

public class TintableImageView extends ImageViewFastBitmap {

  public TintableImageView(Context context) {
    super(context);
  }

  public TintableImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TintableImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void setPressed(boolean pressed) {
    // SRC_ATOP tints only the image's opaque pixels.
    if (pressed) {
      setColorFilter(
          getResources().getColor(R.color.tintable_image_view_tint),
          PorterDuff.Mode.SRC_ATOP);
    } else {
      // Clears every color filter, including any set on this view by other code.
      clearColorFilter();
    }
    // The filter is set before super, so it is already in place when the pressed state is applied.
    super.setPressed(pressed);
  }
}
