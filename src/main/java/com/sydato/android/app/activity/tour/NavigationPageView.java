/*
 * The contract that each tour pager page view implements: navigation events, selection notice and
 * click-listener wiring.
 */
package com.sydato.android.app.activity.tour;

public interface NavigationPageView {
  public void onNextPage();

  public void onSkipToStop();

  public void onPageSelected();

  public void setNavigationPageClickListener(NavigationPageClickListener listener);
}
