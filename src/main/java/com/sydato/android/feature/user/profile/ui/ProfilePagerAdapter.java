/*
 * Supplies a ViewPager with three profile pages, messages, alerts and connections, inflating each
 * page's view the first time it is asked for and keeping it in a field for reuse. instantiateItem
 * picks the cached view by position and attaches it to the pager container, while destroyItem only
 * detaches it, so the same view object is re-added when the page returns. Page titles and
 * accessibility descriptions swap the plain page name for a count of new items, read fresh from a
 * cache keyed on the current user on every call. refresh and the other package-level helpers act
 * only on views already inflated.
 */
package com.sydato.android.feature.user.profile.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.sydato.android.R;
import com.sydato.attendees.AttendeeAdapterItem;
import com.sydato.attendees.cache.InvitationCache;
import com.sydato.chat.conversationlist.ConversationListPageView;
import com.sydato.models.User;
import com.sydato.persistence.cache.ActivityFeedEventCache;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.List;

public class ProfilePagerAdapter extends PagerAdapter {
  public static final int PAGE_MESSAGES          = 0;
  public static final int PAGE_ALERTS            = 1;
  public static final int PAGE_CONNECTIONS       = 2;

  private Context context;
  private LayoutInflater inflater;
  private ConversationListPageView messagesView;
  private UserProfileAlertsView alertsView;
  private UserProfileConnectionsView connectionsView;

  /**
   * Keeps the context for string lookups and cache construction and derives the inflater once from
   * it.
   */
  ProfilePagerAdapter(Context context) {
    this.context = context;
    this.inflater = LayoutInflater.from(this.context);
  }

  private View getViewForAlerts(ViewGroup parent) {
    // Inflated once and never cleared, so destroyItem followed by instantiateItem reuses this view
    // rather than inflating again.
    if (alertsView == null) {
      alertsView = (UserProfileAlertsView) inflater.inflate(R.layout.view_user_profile_alerts, parent, false);
    }

    return alertsView;
  }

  private View getViewForConnections(ViewGroup parent) {
    if (connectionsView == null) {
      connectionsView = (UserProfileConnectionsView) inflater.inflate(R.layout.view_user_profile_connections, parent, false);
    }

    return connectionsView;
  }

  private View getViewForMessages(ViewGroup parent) {
    if (messagesView == null) {
      messagesView = (ConversationListPageView) inflater.inflate(R.layout.view_conversation_list, parent, false);
    }
    return messagesView;
  }

  private void refreshMessagesView() {
    if (messagesView != null) {
      messagesView.refresh();
    }
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object view) {
    container.removeView((View) view);
  }

  @Override
  public int getCount() {
    // Matches the three page constants, so valid positions run from 0 to 2.
    return 3;
  }

  List<AttendeeAdapterItem> getAllConnections() {
    // Null until the connections page has been instantiated at least once.
    return null != connectionsView ? connectionsView.getAllConnections() : null;
  }

  public CharSequence getPageContentDescription(int position) {
    int numNewItems = 0;
    int quantityStringRes = 0;

    String pageName = "";

    // The messages page never reads a count, so its description is always the plain page name.
    switch (position) {
      case PAGE_MESSAGES:
        pageName = context.getString(R.string.MESSAGES);
        quantityStringRes = R.plurals.MESSAGES;
        break;
      case PAGE_ALERTS:
        if (GlobalsUtil.CURRENT_USER != null) {
          numNewItems = new ActivityFeedEventCache(this.context, GlobalsUtil.CURRENT_USER.getId()).getNumUnread();
        }
        pageName = context.getString(R.string.ALERTS);
        quantityStringRes = R.plurals.ALERTS;
        break;
      case PAGE_CONNECTIONS:
        if (GlobalsUtil.CURRENT_USER != null) {
          // Connections count pending inbound invitations, looked up by the user's legacy id
          // rather than by getId as the alerts page does.
          numNewItems = new InvitationCache(context, GlobalsUtil.CURRENT_USER.getLegacyUserId()).getNumInboundInvitations();
        }
        pageName = context.getString(R.string.CONNECTIONS);
        quantityStringRes = R.plurals.CONNECTIONS;
        break;
    }

    // With a count, the plural form is chosen for that number and inserted into the description;
    // for example 2 unread alerts yields the ALERTS plural for 2 formatted into
    // ALERT_NEW_CONTENT_DESCRIPTION alongside 2.
    return numNewItems > 0 ? context.getString(R.string.ALERT_NEW_CONTENT_DESCRIPTION, numNewItems,
        context.getResources().getQuantityString(quantityStringRes, numNewItems)) : pageName;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    long numNewItems = 0;
    String pageName = "";

    switch (position) {
      case PAGE_MESSAGES:
        pageName = context.getString(R.string.MESSAGES);
        break;
      case PAGE_ALERTS:
        if (GlobalsUtil.CURRENT_USER != null) {
          numNewItems = new ActivityFeedEventCache(this.context, GlobalsUtil.CURRENT_USER.getId()).getNumUnread();
        }
        pageName = context.getString(R.string.ALERTS);
        break;
      case PAGE_CONNECTIONS:
        if (GlobalsUtil.CURRENT_USER != null) {
          numNewItems = new InvitationCache(context, GlobalsUtil.CURRENT_USER.getLegacyUserId()).getNumInboundInvitations();
        }
        pageName = context.getString(R.string.CONNECTIONS);
        break;
    }

    // With 3 unread alerts the tab shows ALERT_NEW formatted with 3 instead of the page name; a
    // count of 0, or no current user, keeps the name.
    return numNewItems > 0 ? context.getString(R.string.ALERT_NEW, numNewItems) : pageName;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View view = null;
    switch (position) {
      case PAGE_MESSAGES:
        view = getViewForMessages(container);
        break;
      case PAGE_ALERTS:
        view = getViewForAlerts(container);
        break;
      case PAGE_CONNECTIONS:
        view = getViewForConnections(container);
        break;
    }

    container.addView(view);
    return view;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // The object returned from instantiateItem is the view itself, so identity comparison is
    // enough.
    return view == object;
  }

  /**
   * Views not yet inflated are skipped by the helpers; the connections view is not refreshed here.
   */
  void refresh() {
    this.refreshAlertsView();
    this.refreshMessagesView();
  }

  protected void refreshAlertsView() {
    if (null != alertsView) {
      alertsView.refresh();
    }
  }

  boolean shouldShowTabGroupKeyline() {
    // False until the connections page has been inflated, then follows whether that view reports
    // no content.
    return connectionsView != null && connectionsView.isEmpty();
  }
}
