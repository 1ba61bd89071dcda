/*
 * Supplies ViewPager pages for a tour from a list of NavigationPage entries. For each entry it
 * inflates an enroute, stop or conclusion view chosen by the entry's type code. Each view is
 * refreshed with the page data, tagged with its position, given the shared click listener and
 * added to the container. Because instantiateItem returns the view itself, destroyItem removes
 * that object and isViewFromObject matches by identity. setPages replaces the list and notifies
 * the pager.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.sydato.android.R;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourStop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NavigationPagerAdapter extends PagerAdapter {
  private final LayoutInflater inflater;
  private List<NavigationPage> pages = new ArrayList<>();
  private GeofenceEventListener geofenceEventListener;
  /**
   * Affects only the enroute view at position 0 and only views inflated after it changes, because
   * setting it does not notify the pager.
   */
  private boolean skipShowingPathForFirstStop = false;
  private NavigationPageClickListener pageClickListener;

  public NavigationPagerAdapter(Context context, NavigationPageClickListener pageClickListener,
      GeofenceEventListener geofenceEventListener) {
    inflater = LayoutInflater.from(context);
    this.pageClickListener = pageClickListener;
    this.geofenceEventListener = geofenceEventListener;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    View view = (View) object;
    container.removeView(view);
  }

  private View getConclusionView(ViewGroup container, GuideTour tour) {
    TourConclusionView view = (TourConclusionView) inflater.inflate(R.layout.view_tour_conclusion, container, false);
    view.refresh(tour);

    return view;
  }

  private View getEnrouteView(ViewGroup container, int position, GuideTourStop tourStop) {
    TourEnrouteView view = (TourEnrouteView) inflater.inflate(R.layout.view_tour_enroute, container, false);
    if (geofenceEventListener != null) {
      view.setGeofenceEventListener(geofenceEventListener);
    }
    view.refresh(tourStop);
    // Only position 0 counts as the first stop, so the flag applies only when an enroute page
    // comes first.
    if (position == 0) {
      view.setAsFirstStop(true, skipShowingPathForFirstStop);
    }

    return view;
  }

  private View getStopView(ViewGroup container, int position, GuideTourStop tourStop) {
    TourStopView view = (TourStopView) inflater.inflate(R.layout.view_tour_stop, container, false);
    view.refresh(tourStop);
    // The page just before the final one is treated as the last stop, which assumes the list ends
    // with a conclusion page. Example: with 5 pages, position 3 is marked as the last stop.
    if (position == pages.size() - 2) {
      view.setAsLastStop(true);
    }

    return view;
  }

  @Override
  public int getCount() {
    return pages.size();
  }

  public void setPages(List<NavigationPage> pages) {
    // Null becomes an immutable empty list, so getCount returns 0 instead of failing.
    this.pages = null == pages ? Collections.emptyList() : pages;
    notifyDataSetChanged();
  }

  public void setSkipShowingPathForFirstStop(boolean skip) {
    skipShowingPathForFirstStop = skip;
  }

  @Override
  public View instantiateItem(ViewGroup container, int position) {
    NavigationPage page = pages.get(position);
    View view;
    if (page.type == PAGE_ENROUTE) {
      view = getEnrouteView(container, position, (GuideTourStop) page.data);

    } else if (page.type == PAGE_STOP) {
      view = getStopView(container, position, (GuideTourStop) page.data);

    } else {
      // Any type code other than enroute or stop is rendered as a conclusion page, with its data
      // cast to GuideTour.
      view = getConclusionView(container, (GuideTour) page.data);

    }

    // The tag records the position. The cast that follows requires every inflated layout root to
    // implement NavigationPageView.
    view.setTag(position);
    ((NavigationPageView) view).setNavigationPageClickListener(pageClickListener);

    container.addView(view);

    return view;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  public static final int PAGE_ENROUTE = 0;
  public static final int PAGE_STOP = 1;
  public static final int PAGE_CONCLUSION = 2;
}
