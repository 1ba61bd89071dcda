/*
 * Shows one stop image in a full-screen popup, loaded with Picasso. The constructor sizes the
 * popup to the display's pixel dimensions and looks up the image view in its content. setImage
 * loads a URI into that view, and show displays the popup at offset 0,0 on the anchor with a
 * custom animation.
 */
package com.sydato.android.app.activity.tour;

import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.view.PopupView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class StopImagePopupView extends PopupView {
  private ImageView imageView;

  public StopImagePopupView(View inView) {
    super(inView);

    DisplayMetrics displayMetrics = inView.getResources().getDisplayMetrics();
    // The size is read only once, at construction.
    popup.setHeight(displayMetrics.heightPixels);
    popup.setWidth(displayMetrics.widthPixels);

    imageView = (ImageView) popup.getContentView().findViewById(R.id.stopImage);
  }

  public void dismiss() {
    popup.dismiss();
  }

  public boolean isShowing() {
    return popup.isShowing();
  }

  @Override
  protected int getPopupResource() {
    return R.layout.view_stop_image_popup;
  }

  public void setImage(Uri uri) {
    RequestCreator requestCreator = Picasso.with(imageView.getContext())
        .load(uri);

    // A transparent placeholder keeps the image area empty until loading finishes.
    requestCreator.placeholder(R.drawable.trans);
    requestCreator.into(imageView);
  }

  public void show() {
    popup.setAnimationStyle(R.style.TourImagePopupAnim);
    popup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
  }
}
