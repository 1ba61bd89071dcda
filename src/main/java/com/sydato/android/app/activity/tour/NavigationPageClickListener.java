/*
 * Receives next-page requests from the page views that the pager adapter wires up.
 */
package com.sydato.android.app.activity.tour;

public interface NavigationPageClickListener {
  void onNextClicked();
}
