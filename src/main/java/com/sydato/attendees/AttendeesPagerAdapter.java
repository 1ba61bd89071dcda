/*
 * Supplies two pages to a ViewPager from views inflated once in the constructor, so paging adds
 * and removes the same view objects instead of building new ones. Position 0 is the attendees list
 * and every other position the connections list. The selection listener and attendee updates are
 * passed on to both pages.
 */
package com.sydato.attendees;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.sydato.models.Attendee;

/**
 * The attendees module's two pages: the guide's attendees and the user's connections.
 */
public class AttendeesPagerAdapter extends PagerAdapter {

    public static final int PAGE_ATTENDEES = 0;
    public static final int PAGE_CONNECTIONS = 1;

    public interface ItemSelectedListener {
        void onItemSelected();
    }

    private final Context context;
    private final AttendeesListContainerView attendeesListView;
    private final AttendeesConnectionListContainerView attendeesConnectionListView;

    public AttendeesPagerAdapter(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent; the pager attaches each one in instantiateItem.
        attendeesListView = (AttendeesListContainerView) inflater.inflate(R.layout.view_attendees_list, null, false);
        attendeesConnectionListView = (AttendeesConnectionListContainerView) inflater.inflate(R.layout.view_attendees_connection_list, null, false);
    }

    @Override
    public int getCount() {
        // Fixed at two, matching the two page constants.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == PAGE_ATTENDEES ? R.string.ATTENDEES : R.string.CONNECTIONS);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Any position other than PAGE_ATTENDEES gives the connections page.
        View view = position == PAGE_ATTENDEES ? attendeesListView : attendeesConnectionListView;
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // Only detaches the view; this adapter still holds it and adds it again later.
        container.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its own view, so identity is the test.
        return view == object;
    }

    public AttendeesListContainerView getAttendeesListView() {
        return attendeesListView;
    }

    public AttendeesConnectionListContainerView getAttendeesConnectionListView() {
        return attendeesConnectionListView;
    }

    public void setItemSelectedListener(ItemSelectedListener listener) {
        attendeesListView.setItemSelectedListener(listener);
        attendeesConnectionListView.setItemSelectedListener(listener);
    }

    public void updateAttendee(Attendee attendee) {
        // Both pages are updated because the same attendee may be listed on either.
        attendeesListView.updateAttendee(attendee);
        attendeesConnectionListView.updateAttendee(attendee);
    }
}
